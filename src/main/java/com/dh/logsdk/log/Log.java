/*
 * Static switches decide where each line goes. print gates debug and info output to logcat, error
 * gates error output to logcat, and write separately gates appending to a daily file. All state is
 * static, so a setter affects every caller in the process. Lines without a tag use the prefix
 * alone, and d(tag, msg) joins the prefix and the tag with a colon.
 */
package com.dh.logsdk.log;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's log: prints through android.util.Log under the tag prefix while print is on (errors
 * while error is on), and while write is on also appends each line to a file in the folder that
 * setPath names, on external storage.
 */
public class Log {

    private static boolean print = false;
    private static boolean write = false;
    private static boolean error = false;
    private static String customTagPrefix = "DHUnion";
    /**
     * Folder under the external storage root that write creates if needed.
     */
    private static String path = "";

    public static void setPrint(boolean print) {
        Log.print = print;
    }

    public static void setWrite(boolean write) {
        Log.write = write;
    }

    public static void setError(boolean error) {
        Log.error = error;
    }

    public static void setCustomTagPrefix(String customTagPrefix) {
        Log.customTagPrefix = customTagPrefix;
    }

    public static void setPath(String path) {
        Log.path = path;
    }

    public static void d(String msg) {
        if (print) {
            // String.valueOf turns a null message into the text "null" before it reaches logcat.
            android.util.Log.d(customTagPrefix, String.valueOf(msg));
        }
        // The file copy does not depend on print, because write checks only its own switch.
        write("D", customTagPrefix, msg);
    }

    public static void d(String tag, String msg) {
        String fullTag = customTagPrefix + ":" + tag;
        if (print) {
            android.util.Log.d(fullTag, String.valueOf(msg));
        }
        write("D", fullTag, msg);
    }

    public static void i(String msg) {
        if (print) {
            android.util.Log.i(customTagPrefix, String.valueOf(msg));
        }
        write("I", customTagPrefix, msg);
    }

    public static void e(String msg) {
        if (error) {
            android.util.Log.e(customTagPrefix, String.valueOf(msg));
        }
        write("E", customTagPrefix, msg);
    }

    /**
     * synchronized so lines from several threads are not interleaved in the file. There is one
     * file per day, log_yyyyMMdd.txt, opened in append mode and closed after each line; a line
     * looks like "14:03:07.250 D/DHUnion:net: text".
     */
    private static synchronized void write(String level, String tag, String msg) {
        if (!write) {
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), path);
        // The mkdirs result is ignored; if the folder can't be made, FileWriter throws and the
        // failure goes to logcat.
        dir.mkdirs();
        Date now = new Date();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
        try {
            FileWriter writer = new FileWriter(new File(dir, "log_" + day + ".txt"), true);
            writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
            writer.close();
        } catch (IOException e) {
            // Reports through android.util.Log directly, not e(), so a failing file write can't
            // call write again.
            android.util.Log.e(customTagPrefix, "write log failed: " + e);
        }
    }
}
