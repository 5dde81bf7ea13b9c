/*
 * Holds one process-wide framework object whose inner config loads the app's meta-data bundle
 * through DHMetaDataUtils and turns the shared Log utility on or off from the "dh_log" flag.
 * Callers go through getInstance().getConf(context), which keeps the first non-null context for
 * getContext and reloads the meta-data on every call. A main-thread handler is also exposed for
 * posting work to the UI thread.
 */
package com.dh.framework;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dh.framework.utils.DHMetaDataUtils;
import com.dh.logsdk.log.Log;

public final class DHFramework {

    private DHFramework() {

    }
    public final static float VERSION = 1.69f;

    /**
     * Runnables posted here run on the main thread, while plain messages are consumed by
     * MainCallback returning true, so they get no further handling.
     */
    public static final Handler MAINLOOP_HANDLER = new Handler(Looper.getMainLooper(), new MainCallback());
    private static final DHFramework instance = new DHFramework();

    private final DHConfig config = new DHConfig();

    /**
     * Stays null until getConf receives a non-null context, and later contexts never replace it.
     */
    private Context mContext = null;

    public class DHConfig {
        /**
         * Replaced on each initMetaData; a null or empty bundle counts as not initialised.
         */
        public Bundle DATA = null;
        boolean logInitialized = false;

        private DHConfig() {

        }

        /**
         * Meta-data is reloaded on every call, but logging is set up at most once per process, by
         * the first call with a context.
         */
        public void initConf(Context context) {
            initMetaData(context);
            if (!logInitialized && context != null) {
                initLog(context);
                logInitialized = true;
            }
        }

        public boolean initMetaData(Context context) {
            DATA = DHMetaDataUtils.getMetaData(context);
            return isInit();
        }

        public void initLog(Context context) {
            if(context!=null) {
                // One meta-data flag turns printing, file writing and error output on or off
                // together.
                boolean isLog = DHMetaDataUtils.getBoolean(context, "dh_log");
                Log.setPrint(isLog);
                Log.setWrite(isLog);
                Log.setError(isLog);
                Log.setCustomTagPrefix("DHUnion");
                Log.setPath(context.getPackageName());
                android.util.Log.i("DHUnion", "initLog: " + isLog);
            }
        }

        public boolean isInit() {
            return DATA != null && !DATA.isEmpty();
        }

        @Override
        public String toString() {
            // DATA must already be loaded by initMetaData, and each conversion also writes the
            // text to the debug log.
            String dataString = DATA.toString();
            Log.d(dataString);
            return dataString;
        }
    }

    public static DHFramework getInstance() {
        return instance;
    }

    public DHConfig getConf(Context context) {
        if (mContext == null) {
            mContext = context;
        }
        config.initConf(context);
        return config;
    }
    public Context getContext() {
        return mContext;
    }

    private static class MainCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            return true;
        }
    }
}
