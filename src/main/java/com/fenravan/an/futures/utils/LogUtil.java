/*
 * Writes debug and error messages to Logcat, all under the one tag futures.
 */
package com.fenravan.an.futures.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "futures";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
