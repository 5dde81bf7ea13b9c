package com.dh.log;

import android.content.Context;

import java.util.List;

/**
 * The base fields of a log record: getTags lists the keys, and valueFromTag gives each one's value.
 */
public abstract class DHBaseInfo {

    /**
     * Kept for subclasses, which compute their values from it.
     */
    protected Context context;

    public DHBaseInfo(Context context) {
        this.context = context;
    }

    public abstract List<String> getTags();

    public abstract String valueFromTag(String tag);
}
