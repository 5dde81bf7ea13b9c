// Stand-in for the Google Play services advertising-id lookup. There are no Play services here,
// so no id is found and DHDeviceUtils derives the local id, as on such devices.
package com.dh.framework.utils;

import android.content.Context;

public class AdvertisingIdClientUtils {

    public static String getGoogleAdId(Context context) {
        return null;
    }
}
