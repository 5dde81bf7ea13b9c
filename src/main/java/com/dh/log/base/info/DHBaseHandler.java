package com.dh.log.base.info;

import com.dh.log.DHLogInit;
import com.dh.log.DHLogger;

/**
 * Handles the logs of one type, with the entity that DHLogInit built for it.
 */
public abstract class DHBaseHandler {

    /**
     * Null until setEntity; DHLogInit.build sets it before registering.
     */
    protected DHLogInit entity;

    public void setEntity(DHLogInit entity) {
        this.entity = entity;
    }

    public abstract String tag();

    public abstract void log(String type, String zone, String msg, char level);

    /**
     * Prints msg under tag() at that level.
     */
    public void log(String msg, char level) {
        // ERROR prints as e and WRONG as w; every other level, NOMAL included, prints as d.
        switch (level) {
            case DHLogger.LoggerLevel.ERROR:
                DHLogger.e(tag(), msg);
                break;
            case DHLogger.LoggerLevel.WRONG:
                DHLogger.w(tag(), msg);
                break;
            default:
                DHLogger.d(tag(), msg);
                break;
        }
    }
}
