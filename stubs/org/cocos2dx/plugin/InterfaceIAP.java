// Stand-in for the cocos2d-x plugin-x framework (the host that loads the plug-ins): the payment
// plug-in interface, with the methods that IAPOnlineDianhun implements.
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceIAP {
    void configDeveloperInfo(Hashtable<String, String> cpInfo);

    void payForProduct(Hashtable<String, String> cpInfo);

    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginVersion();

    boolean canRequestProducts();
}
