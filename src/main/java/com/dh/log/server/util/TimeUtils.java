/*
 * Reads the current local time as zero-padded fields for dated log paths; each getter reads the
 * clock on its own, so calls made across an hour boundary can disagree.
 */
package com.dh.log.server.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parts of the current time, for the log folders.
 */
public class TimeUtils {

    private static String now(String pattern) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe; Locale.US
        // keeps the digits ASCII.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    public static String getYear() {
        return now("yyyy");
    }

    public static String getMonth() {
        return now("MM");
    }

    public static String getDay() {
        return now("dd");
    }

    public static String getHour() {
        return now("HH");
    }
}
