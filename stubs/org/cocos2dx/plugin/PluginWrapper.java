// Stand-in for the cocos2d-x plugin-x framework (the host that loads the plug-ins): runs work on
// the game's main thread and hands the Activity's lifecycle events to the plug-ins.
package org.cocos2dx.plugin;

import android.os.Handler;
import android.os.Looper;

public class PluginWrapper {

    private static final ActivityEventListener activityEventListener = new ActivityEventListener();

    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static ActivityEventListener getActivityEventListener() {
        return activityEventListener;
    }
}
