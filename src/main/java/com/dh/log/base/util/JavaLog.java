/*
 * Prints in the form "D/tag: message", with "DHLogger" as the tag unless one is given. Debug and
 * warning lines go to standard output and errors to standard error; d("x") prints "D/DHLogger: x".
 */
package com.dh.log.base.util;

public class JavaLog {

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
        System.out.println("D/" + tag + ": " + log);
    }

    public static void w(String tag, String log) {
        System.out.println("W/" + tag + ": " + log);
    }

    public static void e(String tag, String log) {
        System.err.println("E/" + tag + ": " + log);
    }
}
