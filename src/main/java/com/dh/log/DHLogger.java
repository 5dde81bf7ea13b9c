/*
 * Static logging facade with two paths. The one- and two-argument d, w and e calls write console
 * output and check DHLogUtils.isAndroid on every call to pick Android logging or plain Java
 * output. The overloads that take an event type and model hand a record to DHLogManager through a
 * private singleton, tagged with a level character. The public three-string log forwards to
 * DHLogManager without a level. Exceptions from DHLogManager never reach callers: the public log
 * prints the stack trace, and the private one drops the exception silently.
 */
package com.dh.log;

import com.dh.log.base.util.AndroidLog;
import com.dh.log.base.util.DHLogUtils;
import com.dh.log.base.util.JavaLog;

public final class DHLogger {

    /**
     * DHTrackAgent.init sends this string as the sdk_ver base value.
     */
    public static final String VERSION = "1.69";

    private DHLogger() {
    }

    /**
     * The only instance, created eagerly, and used only to reach the private instance method log.
     */
    private static final DHLogger mDHlogger = new DHLogger();

    public static String getDHLoggerVersion() {
        return DHLogger.VERSION;
    }

    public static void d(String log) {
        if (DHLogUtils.isAndroid()) {
            AndroidLog.d(log);
        } else {
            JavaLog.d(log);
        }
    }

    public static void w(String log) {
        if (DHLogUtils.isAndroid()) {
            AndroidLog.w(log);
        } else {
            JavaLog.w(log);
        }
    }

    public static void e(String log) {
        if (DHLogUtils.isAndroid()) {
            AndroidLog.e(log);
        } else {
            JavaLog.e(log);
        }
    }


    public static void d(String tag, String log) {
        if (DHLogUtils.isAndroid()) {
            AndroidLog.d(tag, log);
        } else {
            JavaLog.d(tag, log);
        }
    }

    public static void w(String tag, String log) {
        if (DHLogUtils.isAndroid()) {
            AndroidLog.w(tag, log);
        } else {
            JavaLog.w(tag, log);
        }
    }

    public static void e(String tag, String log) {
        if (DHLogUtils.isAndroid()) {
            AndroidLog.e(tag, log);
        } else {
            JavaLog.e(tag, log);
        }
    }

    /**
     * The end flag is not read, so this call behaves exactly like the three-argument d.
     */
    public static void d(String eventType, String loggerModel, boolean end, String log) {
        mDHlogger.log(eventType, loggerModel, log, LoggerLevel.NOMAL);
    }

    public static void w(String eventType, String loggerModel, boolean end, String log) {
        mDHlogger.log(eventType, loggerModel, log, LoggerLevel.WRONG);
    }

    public static void e(String eventType, String loggerModel, boolean end, String log) {
        mDHlogger.log(eventType, loggerModel, log, LoggerLevel.ERROR);
    }

    public static void d(String eventType, String loggerModel, String log) {
        mDHlogger.log(eventType, loggerModel, log, LoggerLevel.NOMAL);
    }

    public static void w(String eventType, String loggerModel, String log) {
        mDHlogger.log(eventType, loggerModel, log, LoggerLevel.WRONG);
    }

    public static void e(String eventType, String loggerModel, String log) {
        mDHlogger.log(eventType, loggerModel, log, LoggerLevel.ERROR);
    }

    public static void log(String eventType, String type, String data) {
        try {
            DHLogManager.log(eventType, type, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The empty catch hides every failure from DHLogManager. A record that cannot be written is
     * lost without any output.
     */
    private void log(String eventType, String type, String log, char level) {
        try {
            DHLogManager.log(eventType, type, log, level);
        } catch (Exception e) {

        }
    }

    /**
     * Single-character level codes handed to DHLogManager: 'd' for normal, 'w' for warning and 'e'
     * for error.
     */
    public static final class LoggerLevel {

        public static final char NOMAL = 'd';
        public static final char WRONG = 'w';
        public static final char ERROR = 'e';
    }

    public class LoggerModel {

        public static final String UPSERVER_ECHO = "0";
    }
}
