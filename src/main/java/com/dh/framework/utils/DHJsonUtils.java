/*
 * Converts objects to and from JSON with one shared Gson instance.
 */
package com.dh.framework.utils;

import com.dh.logsdk.log.Log;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class DHJsonUtils {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Null when the text is not JSON of that shape.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        // Malformed text raises JsonSyntaxException, a kind of JsonParseException, so it is logged
        // and answered with null; callers must handle null.
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            Log.e("fromJson: " + e);
            return null;
        }
    }
}
