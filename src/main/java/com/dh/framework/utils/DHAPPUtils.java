package com.dh.framework.utils;

import android.content.Context;

import com.dh.framework.manager.ExecutorManager;

public class DHAPPUtils {

    /**
     * Whether the configuration's locale is in China.
     */
    public static boolean isChina(Context context) {
        // Only the country "CN" of the configuration's locale counts; an empty country gives
        // false.
        return "CN".equals(context.getResources().getConfiguration().locale.getCountry());
    }

    /**
     * Derives the device id in the background: from the local id in China, else from the
     * advertising id first.
     */
    public static void initDeviceId(Context context) {
        // The id is derived on ExecutorManager's thread, so it is not ready when this method
        // returns.
        if (isChina(context)) {
            ExecutorManager.post(new LocalIdTask(context));
        } else {
            ExecutorManager.post(new DeviceIdTask(context));
        }
    }

    /**
     * Background task that only derives the local device id.
     */
    private static class LocalIdTask implements Runnable {
        private final Context context;

        LocalIdTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            DHDeviceUtils.createLocalId(context);
        }
    }

    /**
     * Tries the advertising id first, then derives the local device id.
     */
    private static class DeviceIdTask implements Runnable {
        private final Context context;

        DeviceIdTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // The advertising id is tried first; the local id is then derived in every case.
            DHDeviceUtils.createGoogleId(context);
            DHDeviceUtils.createLocalId(context);
        }
    }
}
