/*
 * Reads the versionName from this app's package info, or returns an empty string when the package
 * lookup fails.
 */
package com.fenravan.an.futures.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtil {

    /** the manifest's versionName */
    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
