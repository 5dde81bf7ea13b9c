package com.dh.framework.manager;

import android.content.Context;
import android.os.Bundle;

import com.dh.framework.utils.DHMetaDataUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide text values: the manifest's meta-data, and what the observers put at init.
 */
public class CacheManager {

    /**
     * Puts its values when the cache is initialised.
     */
    public interface Observer {
        void init(Context context);

        int initType();
    }

    /**
     * A ConcurrentHashMap: a null key or value throws NullPointerException.
     */
    private static final Map<String, String> cache = new ConcurrentHashMap<String, String>();
    /**
     * Copy-on-write, so init's loop reads a snapshot while another thread registers.
     */
    private static final List<Observer> observers = new CopyOnWriteArrayList<Observer>();
    /**
     * Volatile, so a registration on another thread sees that init has run.
     */
    private static volatile Context mContext = null;

    /**
     * An observer registered after init runs at once.
     */
    public static void registerObserver(Observer observer) {
        observers.add(observer);
        if (mContext != null) {
            observer.init(mContext);
        }
    }

    /**
     * Puts each meta-data value as text, then runs each observer's init.
     */
    public static void init(Context context) {
        Bundle data = DHMetaDataUtils.getMetaData(context);
        if (data != null) {
            for (String key : data.keySet()) {
                // Each value becomes text: an integer 3 is stored as "3", true as "true", and a
                // null value as "null".
                put(key, String.valueOf(data.get(key)));
            }
        }
        // Set before the observers run, so an observer registered inside another's init runs at
        // once. The loop's snapshot does not include it, so it runs only once. A second init puts
        // the values again, removes no keys and runs every observer again.
        mContext = context;
        for (Observer observer : observers) {
            observer.init(context);
        }
    }

    public static void put(String key, String value) {
        cache.put(key, value);
    }

    /**
     * "" when the key has no value.
     */
    public static String getString(String key) {
        String value = cache.get(key);
        // A missing key and a key holding "" look the same to callers.
        return value == null ? "" : value;
    }
}
