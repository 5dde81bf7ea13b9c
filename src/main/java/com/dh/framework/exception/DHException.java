/*
 * A checked exception wrapping another exception; log() writes its stack trace, including the
 * wrapped cause, to the SDK log.
 */
package com.dh.framework.exception;

import com.dh.logsdk.log.Log;

public class DHException extends Exception {

    public DHException(Exception e) {
        super(e);
    }

    public DHException(String message, Exception e) {
        super(message, e);
    }

    public void log() {
        Log.e(android.util.Log.getStackTraceString(this));
    }
}
