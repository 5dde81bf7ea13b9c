package com.dh.framework.utils;

import android.content.Context;

/**
 * Tries the advertising id first, then derives the local device id.
 */
class DHAPPUtils$2 implements Runnable {
    private final Context context;

    DHAPPUtils$2(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        DHDeviceUtils.createGoogleId(context);
        DHDeviceUtils.createLocalId(context);
    }
}
