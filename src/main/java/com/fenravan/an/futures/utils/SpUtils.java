/*
 * Wraps the app's private preferences file futures with typed getters and setters; every write
 * goes through apply.
 */
package com.fenravan.an.futures.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取
 */
public class SpUtils {

    private SharedPreferences sp;

    public SpUtils(Context context) {
        sp = context.getSharedPreferences("futures", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply updates the in-memory values at once and writes them to disk in the background.
        sp.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /** null removes the key */
    public void putString(String key, String value) {
        // After removal, getString returns the caller's default, as it does for a key that was
        // never set.
        if (value == null) {
            sp.edit().remove(key).apply();
        } else {
            sp.edit().putString(key, value).apply();
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
