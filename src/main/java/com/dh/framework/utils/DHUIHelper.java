package com.dh.framework.utils;

import android.content.Context;
import android.widget.Toast;

import com.dh.framework.DHFramework;

public class DHUIHelper {

    /**
     * Shows the text as a toast, on the UI thread.
     */
    public static void ShowToast(final Context context, final String text) {
        // Posted to the main looper, so it can be called from any thread; the toast shows later.
        DHFramework.MAINLOOP_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        });
    }
}
