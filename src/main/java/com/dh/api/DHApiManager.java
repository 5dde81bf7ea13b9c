package com.dh.api;

import android.app.Activity;

import com.dh.api.base.DHBaseInterface;
import com.dh.api.intercept.LoginIntercept;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHMetaDataUtils;
import com.dh.log.DHTrackAgent;
import com.dh.platform.channel.cross.DHOverseaPayDialog;
import com.dh.platform.channel.google.DHPlatform2google;
import com.dh.platform.entities.DHPlatformPayInfo;

/**
 * The platform API that the game reaches through DHSDKHelper.getPlatform(). Login, logout, link
 * and pay run LoginIntercept around the channel platform's call.
 */
public class DHApiManager {

    /**
     * The game's callback given to init; the heartbeat reports to it.
     */
    public static IDHSDKCallback mCallback;

    private static final DHApiManager instance = new DHApiManager();

    /**
     * One interceptor is shared by every call and every caller.
     */
    private final DHBaseInterface loginIntercept = new LoginIntercept();

    private DHApiManager() {
    }

    public static DHApiManager getInstance() {
        return instance;
    }

    /**
     * Runs befor(); returns null when it ends the call, else the callback that hands the call's
     * result to after().
     */
    private IDHSDKCallback intercept(final Activity activity, final String apiType, final IDHSDKCallback callback) {
        // The plug-in handed to the interceptor is always the Google channel platform.
        final Object plugin = DHPlatform2google.getInstance();
        // When befor() ends the call, the platform is not called and this method never calls the
        // caller's callback itself.
        if (loginIntercept.befor(activity, plugin, apiType, callback)) {
            return null;
        }
        return new IDHSDKCallback() {
            @Override
            public void onDHSDKResult(int requestCode, int resultCode, String data) {
                // after() gets the caller's callback; handing the result on to the game is its
                // work.
                loginIntercept.after(activity, plugin, apiType, callback, requestCode, resultCode, data);
            }
        };
    }

    public void login(Activity activity, IDHSDKCallback callback) {
        IDHSDKCallback result = intercept(activity, "login", callback);
        if (result != null) {
            DHPlatform2google.getInstance().login(activity, result);
        }
    }

    public void logout(Activity activity, IDHSDKCallback callback) {
        IDHSDKCallback result = intercept(activity, "logout", callback);
        if (result != null) {
            DHPlatform2google.getInstance().logout(activity, result);
        }
    }

    /**
     * Links the type that LoginIntercept links for the cached channel name.
     */
    public void link(Activity activity, IDHSDKCallback callback) {
        IDHSDKCallback result = intercept(activity, "link", callback);
        if (result != null) {
            // "singlesdk" only on an exact match; any other name, and a missing one (""), links
            // "dianhun".
            String type = "singlesdk".equals(CacheManager.getString("dh_channelName")) ? "singlesdk" : "dianhun";
            DHPlatform2google.getInstance().link(activity, type, result);
        }
    }

    /**
     * Logs the order, then shows the pay dialog on the UI thread; the chosen billing's result goes
     * to after().
     */
    public void pay(final Activity activity, final String payInfo, IDHSDKCallback callback) {
        // The interceptor is asked first, so an order it ends is never logged.
        final IDHSDKCallback result = intercept(activity, "pay", callback);
        if (result == null) {
            return;
        }
        // The order is logged when the dialog is asked for, whatever the billing answers later.
        DHTrackAgent.getInstance().pay(payInfo);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // False when the manifest has no meta-data or no boolean under dh_molpay.
                DHOverseaPayDialog dialog = new DHOverseaPayDialog(activity, DHMetaDataUtils.getBoolean(activity, "dh_molpay"));
                // fromJson gives null when payInfo is not JSON of that shape, and then the dialog
                // gets null.
                dialog.setPayInfo(DHJsonUtils.fromJson(payInfo, DHPlatformPayInfo.class));
                dialog.setIDHSDKCallback(result);
                dialog.show();
            }
        });
    }

    /**
     * Hands the role JSON to the game log under the event that the action names.
     */
    public void setGameUserInfo(Activity activity, String action, String json) {
        DHTrackAgent agent = DHTrackAgent.getInstance();
        // Matched case-sensitively; a null action throws NullPointerException, and any other
        // action is logged as an event under its own name.
        switch (action) {
            case "CREATE_ROLE":
                agent.createChar(json);
                break;
            case "LOGIN_GAME":
                agent.login(json);
                break;
            case "EXIT_GAME":
                agent.logout(json);
                break;
            default:
                agent.event(action, json);
                break;
        }
    }
}
