package com.dh.api.base;

import android.content.Context;

import com.dh.callback.IDHSDKCallback;

/**
 * Interceptor run around an SDK API call: befor() returning true ends the call there, and after()
 * gets the call's result before the caller's callback.
 */
public interface DHBaseInterface {
    /**
     * The plug-in is the channel platform object. A true answer means the platform is not called.
     */
    boolean befor(Context context, Object plugin, String apiType, IDHSDKCallback callback);

    /**
     * requestCode and resultCode carry the meanings given in IDHSDKCallback.
     */
    void after(Context context, Object plugin, String apiType, IDHSDKCallback callback,
               int requestCode, int resultCode, String data);
}
