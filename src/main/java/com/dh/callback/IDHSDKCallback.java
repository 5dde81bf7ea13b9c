package com.dh.callback;

/**
 * Result of an SDK call. requestCode: 0 init, 1 login, 2 pay, 3 exit, 4 logout, 23 link,
 * 32 heartbeat; resultCode 0 is success.
 */
public interface IDHSDKCallback {
    /**
     * One callback can get several requestCodes, such as init and heartbeat, so check requestCode
     * first.
     */
    void onDHSDKResult(int requestCode, int resultCode, String msg);
}
