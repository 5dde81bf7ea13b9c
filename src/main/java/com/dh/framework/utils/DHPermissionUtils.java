package com.dh.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DHPermissionUtils {

    /**
     * Whether the permission is granted to this package.
     */
    public static boolean hasPermission(Context context, String permission) {
        // Asks the package manager about the permission granted to this package name.
        return context.getPackageManager().checkPermission(permission, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Whether the running process holds the permission.
     */
    public static boolean hasSelfPermission(Context context, String permission) {
        // Context.checkSelfPermission exists from API 23 only.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
