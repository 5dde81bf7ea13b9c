package com.dh.framework.utils;

import android.content.Context;

import com.dh.framework.manager.ExecutorManager;

public class DHAPPUtils {

    /**
     * Whether the configuration's locale is in China.
     */
    public static boolean isChina(Context context) {
        return "CN".equals(context.getResources().getConfiguration().locale.getCountry());
    }

    /**
     * Derives the device id in the background: from the local id in China, else from the
     * advertising id first.
     */
    public static void initDeviceId(Context context) {
        if (isChina(context)) {
            ExecutorManager.post(new DHAPPUtils$1(context));
        } else {
            ExecutorManager.post(new DHAPPUtils$2(context));
        }
    }
}
