/*
 * Forwards game analytics events to the DH SDK's analysis tracker. Only the single-argument
 * logEvent does any work; every other interface method is empty or returns null. When an event id
 * appears as a key in the event JSON loaded by DianhunWrapper, the event carries purchase details
 * from the wrapper's static fields. DianhunWrapper.pay fills those fields, so such events describe
 * the most recent payment request.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dh.DHSDKHelper;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsDianhun implements InterfaceAnalytics {
    /**
     * Held statically and cast to Activity when tracking, so the constructor must receive an
     * Activity or logEvent throws ClassCastException.
     */
    private static Context mContext = null;
    private static final String TAG = AnalyticsDianhun.class.getSimpleName();

    public AnalyticsDianhun(Context context) {
        mContext = context;
    }

    @Override
    public void logError(String errorId, String message) {

    }

    @Override
    public void logEvent(String eventId) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            Log.d(TAG,"eventId--->"+eventId);
            // Reloaded from assets on every call. If the asset can't be read or DianhunWrapper has
            // no activity yet, getJsonData yields an empty object, and the event is still tracked
            // with an empty map.
            JSONObject jsonObject = DianhunWrapper.getJsonData();
            if(jsonObject.has(eventId)){
                // The JSON value under the event id becomes the product name. Revenue is in cents
                // from the last pay() call, e.g. a price of 4.99 gives 499; the currency is fixed
                // here.
                String proName = jsonObject.getString(eventId);
                //充值金额（分）
                eventValue.put("revenue", DianhunWrapper.price_fen);
                //货币类型
                eventValue.put("currency", "USD");
                //商品名称
                eventValue.put("contentType", proName);
                //订单id
                eventValue.put("orderId", DianhunWrapper.order);
            }

            DHSDKHelper.getInstance().getAnalysis().trackEvent((Activity)mContext,eventId, eventValue);

            // These two event ids are also sent again under a third id with the same values, so
            // one call makes two trackEvent calls.
            if("54xys7".equals(eventId) || "ob20im".equals(eventId)){
                DHSDKHelper.getInstance().getAnalysis().trackEvent((Activity)mContext,"c2n0gp", eventValue);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logEvent(String eventId, Hashtable<String, String> paramMap) {

    }

    @Override
    public void logTimedEventBegin(String eventId) {

    }

    @Override
    public void logTimedEventEnd(String eventId) {

    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> cpInfo) {

    }

    @Override
    public void logTimedKVEventBegin(String eventId, Hashtable<String, String> paramMap) {

    }

    @Override
    public void logTimedKVEventEnd(String eventId) {

    }

    @Override
    public void setCaptureUncaughtException(boolean isEnabled) {

    }

    @Override
    public void setDebugMode(boolean isDebugMode) {

    }

    @Override
    public String getSDKVersion() {
        return null;
    }

    @Override
    public String getPluginVersion() {
        return null;
    }

    @Override
    public void logPageStart(String name) {
    }

    @Override
    public void logPageEnd(String name) {

    }

    @Override
    public void startSession(String appKey) {

    }

    @Override
    public void stopSession() {

    }

    @Override
    public void setSessionContinueMillis(int millis) {

    }

    @Override
    public String getConfigParams(String key) {
        return null;
    }

}
