/*
 * Turns each game event into one flat JSON record and sends it out three ways: to the handler's
 * own log at the given level, to a cache file under the entity's folder, and as an HTTP POST run
 * on the shared executor. The record is built in layers, so a later key replaces an earlier one:
 * base info first, then the entity's put values, then log_type, then the event's own fields. The
 * inherited entity supplies the context, the base-info class, the values, the folder and the url.
 * Uploads run off the calling thread, and their failures reach neither the cache file nor the
 * caller.
 */
package com.dh.log.game;

import android.content.Context;

import com.dh.log.DHBaseInfo;
import com.dh.log.DHLogger;
import com.dh.log.ExecutorManager;
import com.dh.log.base.info.DHBaseHandler;
import com.dh.log.server.util.FileUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's event log: each event becomes a record that is appended to the cache folder and
 * uploaded to the entity's url in the background.
 */
public class DHGameHandler extends DHBaseHandler {

    public static final String TAG = "DHGame";

    @Override
    public String tag() {
        return TAG;
    }

    /**
     * The record holds the base info's fields, the entity's put values over them, log_type and the
     * fields of the event's JSON.
     */
    @Override
    public void log(String type, String zone, String msg, char level) {
        try {
            JSONObject record = new JSONObject();
            // A fresh base info is built by reflection for every event, so its values are read at
            // the moment of the call. The class needs a public constructor taking a Context;
            // otherwise the reflective exception is caught below and the event is dropped.
            DHBaseInfo baseInfo = entity.getBaseInfo().getConstructor(Context.class).newInstance(entity.getContext());
            for (String tag : baseInfo.getTags()) {
                record.put(tag, baseInfo.valueFromTag(tag));
            }
            for (Map.Entry<String, String> value : entity.getValues().entrySet()) {
                record.put(value.getKey(), value.getValue());
            }
            // log_type is put after the entity values, so a put value named log_type is replaced,
            // and an event field with that name replaces it in turn.
            record.put("log_type", type);
            // msg must be the text of a JSON object; anything else throws JSONException before
            // anything is logged, cached or uploaded.
            JSONObject event = new JSONObject(msg);
            Iterator<String> keys = event.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                record.put(key, event.get(key));
            }
            // Declared final so the Runnable can capture it; the same string goes to the log, the
            // file and the upload.
            final String text = record.toString();
            log(text, level);
            FileUtils.writeLog(entity.getFileDirectory(), text, type, level);
            // Posting to the executor keeps the network request off the caller's thread.
            ExecutorManager.post(new Runnable() {
                @Override
                public void run() {
                    upload(text);
                }
            });
        } catch (ReflectiveOperationException | JSONException e) {
            DHLogger.e(TAG, "record failed: " + e);
        }
    }

    /**
     * A failed upload is only logged; the record stays in the cache file.
     */
    private void upload(String record) {
        // Stays null if the URL or openConnection fails, so finally disconnects only a connection
        // that exists.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(entity.getUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(record.getBytes(StandardCharsets.UTF_8));
            out.close();
            // getResponseCode waits for the server's answer. Any status other than 200, other 2xx
            // codes included, is logged as a failure.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                DHLogger.e(TAG, "upload failed: " + status);
            }
        } catch (IOException e) {
            // MalformedURLException is an IOException, so a bad entity url ends up here too.
            DHLogger.e(TAG, "upload failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
