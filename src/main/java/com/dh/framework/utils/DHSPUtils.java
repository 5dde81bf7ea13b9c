/*
 * Reads and writes text in the private preferences file named by NAME. Each getInstance call
 * builds a new wrapper, but the platform returns the same SharedPreferences for the same name, so
 * all wrappers share one store.
 */
package com.dh.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DHSPUtils {

    private static final String NAME = "dh_sdk";

    private final SharedPreferences preferences;

    private DHSPUtils(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static DHSPUtils getInstance(Context context) {
        return new DHSPUtils(context);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background.
        preferences.edit().putString(key, value).apply();
    }
}
