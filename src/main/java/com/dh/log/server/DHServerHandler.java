/*
 * Sends each server-side log message through the inherited two-argument log and then appends it to
 * a file. FileUtils places that file under the entity's directory by level, date, event type and
 * hour.
 */
package com.dh.log.server;

import com.dh.log.base.info.DHBaseHandler;
import com.dh.log.server.util.FileUtils;

/**
 * 
 * @ClassName: DHServerHandler 
 * @Description: server侧log信息处理类
 */
public class DHServerHandler extends DHBaseHandler{
    
    public static final String TAG = "DHServer";
    
    @Override
    public String tag() {
        return TAG;
    }
    
    public class ServerType {
        public static final String LOCAL = "301";
    }
    
    @Override
    public void log(String type, String zone, String msg, char level) {
        // The inherited output runs first, then the same message is written to the file.
        log(msg, level);
        logHandler(type, msg,level);
    }

    private void logHandler(String type, String msg,char level) {
        FileUtils.writeLog(entity.getFileDirectory(), msg, type, level);
    }
}
