// Stand-in for the cocos2d-x plugin-x framework (the host that loads the plug-ins): the game
// Activity's lifecycle events. Each event is handed on to the listeners added to this one.
package org.cocos2dx.plugin;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityEventListener {

    private final List<ActivityEventListener> listeners = new CopyOnWriteArrayList<ActivityEventListener>();

    public void addListener(ActivityEventListener listener) {
        listeners.add(listener);
    }

    public void onActivityCreate(Bundle savedInstanceState) {
        for (ActivityEventListener listener : listeners) {
            listener.onActivityCreate(savedInstanceState);
        }
    }

    public void onActivityStart() {
        for (ActivityEventListener listener : listeners) {
            listener.onActivityStart();
        }
    }

    public void onActivityResume() {
        for (ActivityEventListener listener : listeners) {
            listener.onActivityResume();
        }
    }

    public void onActivityPause() {
        for (ActivityEventListener listener : listeners) {
            listener.onActivityPause();
        }
    }

    public void onActivityStop() {
        for (ActivityEventListener listener : listeners) {
            listener.onActivityStop();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : listeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        for (ActivityEventListener listener : listeners) {
            listener.onNewIntent(intent);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (ActivityEventListener listener : listeners) {
            listener.onConfigurationChanged(newConfig);
        }
    }

    public void onBackPressed() {
        for (ActivityEventListener listener : listeners) {
            listener.onBackPressed();
        }
    }

    public void onActivityDestroy() {
        for (ActivityEventListener listener : listeners) {
            listener.onActivityDestroy();
        }
    }
}
