/*
 * True for null or zero-length text; whitespace-only text is not empty.
 */
package com.dh.framework.utils;

public class DHTextUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
