/*
 * Checks once, when the class loads, whether android.util.Log can be loaded; the answer is kept in
 * ANDROID and never rechecked.
 */
package com.dh.log.base.util;

public class DHLogUtils {

    private static final boolean ANDROID = hasAndroidLog();

    private static boolean hasAndroidLog() {
        try {
            Class.forName("android.util.Log");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether android.util.Log is there to print to.
     */
    public static boolean isAndroid() {
        return ANDROID;
    }
}
