/*
 * The contract for a sign-in platform: each operation takes the current Activity and reports its
 * outcome through the callback, and link also takes a type string naming the target.
 */
package com.dh.platform;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;

/**
 * The channel platform that signs the player in.
 */
public interface IDHPlatformUnion {
    void login(Activity activity, IDHSDKCallback callback);

    void logout(Activity activity, IDHSDKCallback callback);

    void link(Activity activity, String type, IDHSDKCallback callback);

    void realNameAuth(Activity activity, IDHSDKCallback callback);
}
