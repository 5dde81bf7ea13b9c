package com.dh.framework.utils;

import android.content.Context;

/**
 * Background task that only derives the local device id.
 */
class DHAPPUtils$1 implements Runnable {
    private final Context context;

    DHAPPUtils$1(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        DHDeviceUtils.createLocalId(context);
    }
}
