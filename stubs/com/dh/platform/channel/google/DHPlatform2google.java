// Stand-in for Google sign-in and Google Play billing, which are not rebuilt. Sign-in answers with
// the login JSON of the account signed in on this device (set by whoever plays the user, with
// signIn); billing answers unpaid unless a test's own call sets it paid.
package com.dh.platform.channel.google;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.entities.DHPlatformPayInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DHPlatform2google implements IDHPlatformUnion {

    private static final DHPlatform2google instance = new DHPlatform2google();

    private static final String NO_ACCOUNT = "no account signed in";

    private String account = null;
    private boolean paid = false;

    public static DHPlatform2google getInstance() {
        return instance;
    }

    public void signIn(String loginJson) {
        account = loginJson;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    @Override
    public void login(Activity activity, IDHSDKCallback callback) {
        if (account == null) {
            callback.onDHSDKResult(1, 1, NO_ACCOUNT);
        } else {
            callback.onDHSDKResult(1, 0, account);
        }
    }

    @Override
    public void logout(Activity activity, IDHSDKCallback callback) {
        account = null;
        callback.onDHSDKResult(4, 0, "logout");
    }

    @Override
    public void link(Activity activity, String type, IDHSDKCallback callback) {
        try {
            JSONObject json = new JSONObject(account == null ? "" : account);
            json.put("logintype", 1);
            account = json.toString();
            callback.onDHSDKResult(23, 0, account);
        } catch (JSONException e) {
            callback.onDHSDKResult(23, 1, NO_ACCOUNT);
        }
    }

    @Override
    public void realNameAuth(Activity activity, IDHSDKCallback callback) {
        try {
            JSONObject json = new JSONObject(account == null ? "" : account);
            Object userinfo = json.get("userinfo");
            JSONObject info = userinfo instanceof JSONObject ? (JSONObject) userinfo : new JSONObject(userinfo.toString());
            info.getJSONObject("indulge").put("isRealNameAuth", 1);
            json.put("userinfo", info);
            account = json.toString();
            callback.onDHSDKResult(1, 0, account);
        } catch (JSONException e) {
            callback.onDHSDKResult(1, 1, NO_ACCOUNT);
        }
    }

    public void pay(Activity activity, DHPlatformPayInfo payInfo, IDHSDKCallback callback) {
        if (!paid) {
            callback.onDHSDKResult(2, 1, "unpaid");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("proId", payInfo.getProId());
            json.put("price", payInfo.getPrice());
            json.put("memo", payInfo.getMemo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onDHSDKResult(2, 0, json.toString());
    }
}
