// Stand-in for the cocos2d-x plugin-x framework (the host that loads the plug-ins): the analytics
// plug-in interface, with the methods that AnalyticsDianhun implements.
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceAnalytics {
    void logError(String errorId, String message);

    void logEvent(String eventId);

    void logEvent(String eventId, Hashtable<String, String> paramMap);

    void logTimedEventBegin(String eventId);

    void logTimedEventEnd(String eventId);

    void configDeveloperInfo(Hashtable<String, String> cpInfo);

    void logTimedKVEventBegin(String eventId, Hashtable<String, String> paramMap);

    void logTimedKVEventEnd(String eventId);

    void setCaptureUncaughtException(boolean isEnabled);

    void setDebugMode(boolean isDebugMode);

    String getSDKVersion();

    String getPluginVersion();

    void logPageStart(String name);

    void logPageEnd(String name);

    void startSession(String appKey);

    void stopSession();

    void setSessionContinueMillis(int millis);

    String getConfigParams(String key);
}
