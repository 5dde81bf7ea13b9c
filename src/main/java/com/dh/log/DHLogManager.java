/*
 * Keeps one handler per type, filled by DHLogInit.build(), and passes each log to the handler of
 * its type. A second registration under the same type replaces the first.
 */
package com.dh.log;

import com.dh.log.base.info.DHBaseHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands each log to the handler registered under its type; with none, nothing happens.
 */
public class DHLogManager {

    private static final Map<String, DHBaseHandler> handlers = new ConcurrentHashMap<String, DHBaseHandler>();

    static void register(String type, DHBaseHandler handler) {
        handlers.put(type, handler);
    }

    public static void log(String eventType, String type, String data) {
        // Defaults to the NOMAL level.
        log(eventType, type, data, DHLogger.LoggerLevel.NOMAL);
    }

    public static void log(String eventType, String type, String log, char level) {
        // A null type throws, as ConcurrentHashMap takes no null keys.
        DHBaseHandler handler = handlers.get(type);
        if (handler != null) {
            handler.log(eventType, type, log, level);
        }
    }
}
