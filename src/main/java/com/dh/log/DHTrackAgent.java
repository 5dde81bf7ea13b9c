package com.dh.log;

import android.app.Activity;
import android.content.Context;

import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.log.game.DHGameHandler;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single, eagerly created agent that sets up the logging pipeline and records game events. init
 * builds DHLogInit with tag "101", DHLogBaseInfo as the base-info class, a DHGameHandler, an
 * upload URL, fixed device, SDK and product values, and a cache directory. After build it logs an
 * appstart record. Every other method forwards a JSON string to DHLogger.log under its event name,
 * with type "101".
 */
public class DHTrackAgent {

    private static DHTrackAgent agent = new DHTrackAgent();

    public static DHTrackAgent getInstance() {

        return agent;
    }

    private DHTrackAgent() {

    }

    public void init(Context context, String productId) {
        DHLogInit.builder()
                .context(context)
                .tag("101")
                .baseInfo(DHLogBaseInfo.class)
                .register(new DHGameHandler())
                .url("https://ups-sdk-log.example/")
                .put("dev_uuid", DHDeviceUtils.getDeviceMD5(context))
                .put("dev_imei", DHDeviceUtils.GetPhoneIMEI(context))
                .put("sdk_ver", DHLogger.VERSION)
                .put("product_id", productId)
                .fileDirectory(getLogCacheDir(context))
                .build();

        JSONObject map = new JSONObject();
        try {
            // The record data is {"start_type":"1"}. JSONObject.put declares JSONException, which
            // it throws only for a null key or a non-finite number, so the catch is required but
            // not reached here.
            map.put("start_type", "1");
            DHLogger.log("appstart", "101", map.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void login(String json) {
        DHLogger.log("login", "101", json);
    }

    public void createChar(String json) {
        DHLogger.log("create_char", "101", json);
    }

    public void pay(String json) {
        DHLogger.log("pay_client", "101", json);
    }

    public void logout(String json) {
        DHLogger.log("logout", "101", json);
    }

    public void event(String eventName, String json) {
        DHLogger.log(eventName, "101", json);
    }

    public void trackEvent(Activity activity, String eventId, Map<String, Object> eventValue) {
        // The map is converted to JSON by DHJsonUtils and logged under eventId through event. The
        // Activity parameter is not read.
        event(eventId, DHJsonUtils.toJson(eventValue));
    }
    
    /**
     * Tries the external cache directory, then the internal cache directory, then the files
     * directory, and returns the first that is not null. If all three are null it returns an empty
     * string.
     */
    private String getLogCacheDir(Context activity) {
        return activity.getExternalCacheDir() != null ?
                activity.getExternalCacheDir().toString() :
                activity.getCacheDir() != null ?
                        activity.getCacheDir().toString() :
                        activity.getFilesDir() != null ?
                                activity.getFilesDir().toString() :
                                "";
    }
}
