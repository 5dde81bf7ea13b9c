package com.dh.framework.utils;

import android.content.Context;
import android.os.Environment;

import com.dh.logsdk.log.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Keeps the device id in a file on external storage, so that it outlives the app's preferences.
 */
public class DHFileUtils {

    private static File deviceFile() {
        // The id is kept in the dot-file .dh_mobileunique inside the dh folder at the root of
        // external storage.
        return new File(Environment.getExternalStorageDirectory(), "dh" + File.separator + ".dh_mobileunique");
    }

    /**
     * The stored device id, or "" when there is none.
     */
    public static String getLocalDeviceMd5(Context context) {
        File file = deviceFile();
        // A missing path and a directory both give "".
        if (!file.isFile()) {
            return "";
        }
        try {
            // Trimmed, so trailing whitespace or a newline does not change the id.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            Log.e("getLocalDeviceMd5: " + e);
            return "";
        }
    }

    public static void setLocalDeviceMd5(Context context, String deviceMd5) {
        File file = deviceFile();
        // The mkdirs result is not checked; if the folder cannot be made, the write fails and is
        // logged.
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), deviceMd5.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("setLocalDeviceMd5: " + e);
        }
    }
}
