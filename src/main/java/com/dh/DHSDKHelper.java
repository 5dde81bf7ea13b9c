/*
 * Acts as the game's single entry point to the SDK. init stores the game's callback, loads the
 * manifest meta-data into the cache, starts the device id in the background and starts the game
 * log, then reports on request code 0. getPlatform and getAnalysis hand out the platform API and
 * game-log singletons. exit shows a confirm dialog that reports on request code 3. The lifecycle
 * methods only log, except onDestroy, which also stops the heartbeat.
 */
package com.dh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;

import com.dh.api.DHApiManager;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHAPPUtils;
import com.dh.log.DHTrackAgent;
import com.dh.logsdk.log.Log;
import com.dh.update.DHHeartbeatManager;

/**
 * The SDK's entry point for the game: init, the platform API, analytics, exit and the Activity's
 * lifecycle.
 */
public class DHSDKHelper {

    private static final DHSDKHelper instance = new DHSDKHelper();

    private DHSDKHelper() {
    }

    public static DHSDKHelper getInstance() {
        return instance;
    }

    /**
     * Loads the manifest's meta-data into the config and the cache, starts the device id and the
     * game log, then answers 0, or 1 when the manifest holds no meta-data.
     */
    public void init(Activity activity, IDHSDKCallback callback) {
        // Stored first, in the static field the heartbeat reports to.
        DHApiManager.mCallback = callback;
        DHFramework.DHConfig config = DHFramework.getInstance().getConf(activity);
        // Must run before the game log starts, because it fills the cache that dh_appId is read
        // from on the next lines; an absent key gives "".
        CacheManager.init(activity);
        DHAPPUtils.initDeviceId(activity);
        DHTrackAgent.getInstance().init(activity, CacheManager.getString("dh_appId"));
        // Both branches answer synchronously, before init returns.
        if (config.isInit()) {
            callback.onDHSDKResult(0, 0, "init succeed");
        } else {
            callback.onDHSDKResult(0, 1, "no meta-data in the manifest");
        }
    }

    public DHApiManager getPlatform() {
        return DHApiManager.getInstance();
    }

    public DHTrackAgent getAnalysis() {
        return DHTrackAgent.getInstance();
    }

    /**
     * Asks the player to confirm: confirming stops the heartbeat and answers 0, cancelling 1.
     */
    public void exit(final Activity activity, final IDHSDKCallback callback) {
        // Dialogs must be built and shown on the UI thread, so exit may be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Not cancelable, so the back key or an outside touch cannot dismiss it; the
                // callback hears 0 or 1 only through the two buttons.
                new AlertDialog.Builder(activity)
                        .setMessage("Exit the game?")
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The heartbeat is stopped before the game's callback runs.
                                DHHeartbeatManager.stopHeartbeat();
                                callback.onDHSDKResult(3, 0, "exit");
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onDHSDKResult(3, 1, "cancel");
                            }
                        })
                        .show();
            }
        });
    }

    //=================以下是生命周期的处理==============================================
    public void onCreate(Activity activity) {
        Log.d("onCreate");
    }

    public void onStart(Activity activity) {
        Log.d("onStart");
    }

    public void onResume(Activity activity) {
        Log.d("onResume");
    }

    public void onPause(Activity activity) {
        Log.d("onPause");
    }

    public void onStop(Activity activity) {
        Log.d("onStop");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.d("onNewIntent");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("onConfigurationChanged");
    }

    public void onBackPressed(Activity activity) {
        Log.d("onBackPressed");
    }

    public void onDestroy(Activity activity) {
        Log.d("onDestroy");
        // Stopped here too, so a destroy that never went through the exit dialog also ends the
        // heartbeat.
        DHHeartbeatManager.stopHeartbeat();
    }
}
