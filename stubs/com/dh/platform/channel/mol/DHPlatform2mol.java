// Stand-in for MOL billing, which is not rebuilt: it answers as the Google Play billing stand-in
// does, unpaid unless a test's own call sets that one paid.
package com.dh.platform.channel.mol;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.platform.channel.google.DHPlatform2google;
import com.dh.platform.entities.DHPlatformPayInfo;

public class DHPlatform2mol {

    private static final DHPlatform2mol instance = new DHPlatform2mol();

    public static DHPlatform2mol getInstance() {
        return instance;
    }

    public void pay(Activity activity, DHPlatformPayInfo payInfo, IDHSDKCallback callback) {
        DHPlatform2google.getInstance().pay(activity, payInfo, callback);
    }
}
