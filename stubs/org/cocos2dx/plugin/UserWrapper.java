// Stand-in for the cocos2d-x plugin-x framework (the host that loads the plug-ins): hands a user
// plug-in's result to the game. Here it prints the result and keeps the last one.
package org.cocos2dx.plugin;

public class UserWrapper {

    public static int lastCode = -1;
    public static String lastMsg = null;

    /**
     * Kept at once on the caller's thread. Plugin-x instead passes the result to native code on
     * the GL thread.
     */
    public static void onActionResult(InterfaceUser adapter, int code, String msg) {
        lastCode = code;
        lastMsg = msg;
        System.out.println("UserWrapper.onActionResult " + code + " " + msg);
    }
}
