// Stand-in for the cocos2d-x plugin-x framework (the host that loads the plug-ins): the user
// plug-in interface, with the methods that UserDianhun implements.
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceUser {
    void configDeveloperInfo(Hashtable<String, String> cpInfo);

    void login();

    void logout();

    boolean isLogined();

    String getSessionID();

    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginVersion();

    String getUId();
}
