/*
 * Prints to android.util.Log, under the tag "DHLogger" for the one-argument forms and under the
 * given tag otherwise. Each message goes through String.valueOf, so a null message prints as
 * "null".
 */
package com.dh.log.base.util;

import android.util.Log;

public class AndroidLog {

    private static final String TAG = "DHLogger";

    public static void d(String log) {
        d(TAG, log);
    }

    public static void w(String log) {
        w(TAG, log);
    }

    public static void e(String log) {
        e(TAG, log);
    }

    public static void d(String tag, String log) {
        Log.d(tag, String.valueOf(log));
    }

    public static void w(String tag, String log) {
        Log.w(tag, String.valueOf(log));
    }

    public static void e(String tag, String log) {
        Log.e(tag, String.valueOf(log));
    }
}
