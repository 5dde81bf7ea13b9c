/*
 * Reads the application's manifest meta-data through the PackageManager.
 */
package com.dh.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class DHMetaDataUtils {

    /**
     * The application's meta-data from the manifest, or null where there is none.
     */
    public static Bundle getMetaData(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean getBoolean(Context context, String key) {
        Bundle data = getMetaData(context);
        // False when there is no meta-data, when the key is missing or when its value is not a
        // boolean, since Bundle.getBoolean defaults to false.
        return data != null && data.getBoolean(key);
    }
}
