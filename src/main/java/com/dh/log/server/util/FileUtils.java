/*
 * Builds hourly log file paths of the form dir/log/level/year/month/day/eventType/hour.log. It
 * creates missing folders and the file on first use, then appends one line per message. getLevel
 * picks the level folder, getLogPath assembles and creates the path, and writeLog opens the file
 * in append mode on every call. I/O errors are printed, not thrown.
 */
package com.dh.log.server.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;

public class FileUtils {
    
    private static final String LOG_SUFFIX = ".log";
    
    private static final String PARENT_LOG_DIR = "log";
    
    private static final String ERROR = "error";
    
    private static final String WARN = "warn";
    
    private static final String INFO = "info";

    /**
     * Read once when the class loads, so later changes to user.dir are not seen.
     */
    private static final String CURRENT_PATH = System.getProperty("user.dir");
    
    /**
     * 
     * @Description :获取当前路径(server层使用)
     * String
     * @throws
     */
    public static String getServerDir() {
        return CURRENT_PATH;
    }
    
    /**
     * 
     * @Description :获取当前路径下LOG输出地址（server层）
     * String
     * @throws
     */
    public static String getLogDir() {
        // The result always ends with a separator, e.g. /srv/app/log/ when user.dir is /srv/app.
        return getServerDir() + File.separator + PARENT_LOG_DIR + File.separator;
    }
    
    /**
     * 
     * @Description :创建文件夹
     * @param dirPath
     * void
     * @throws
     */
    public static void mkdirs(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }
    
    /**
     * 
     * @Description :创建文件
     * @param file
     * void
     * @throws
     */
    public static void createFile(File file) {
        if (!file.exists()) {
            // Parent folders must exist first, or createNewFile throws an IOException, which is
            // only printed here.
            mkdirs(file.getParent());
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 
     * @Description: 获取项目运行路径
     * @param cls
     * @return String
     * @Return String
     */
    public static String getAppPath(Class cls) {
        if (cls == null) {
            throw new IllegalArgumentException("参数不能为空！");  
        }
        String filePath = "";
        
        // The code source location is either a jar file or a classes folder.
        URL url = cls.getProtectionDomain().getCodeSource().getLocation();

        try {
            // Decoding turns escapes such as %20 into spaces; if it throws, filePath stays empty
            // and the result is the absolute working directory.
            filePath = URLDecoder.decode(url.getPath(), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For a jar, the path is cut back to its folder, e.g. /opt/app/lib/x.jar becomes
        // /opt/app/lib/.
        if (filePath.endsWith(".jar")) {
            filePath = filePath.substring(0, filePath.lastIndexOf("/") + 1);
        }
        
        File file = new File(filePath);
        return file.getAbsolutePath();
    }
    
    public static String getLevel(char level) {
        // Any char other than e or w, including d, gives the info folder.
        String filePath = INFO;
        switch (level) {
            case 'e':
                filePath = ERROR;
                break;
            case 'w':
                filePath = WARN;
                break;
            case 'd':
                filePath = INFO;
                break;
        }
        return filePath;
    }
    
    /**
     * 
     * @Description :通过日志类型获取路径
     * @param dir log目录
     * @param eventType log事件
     * @param level log 等级
     * @return
     * File
     * @throws
     */
    public static File getLogPath(String dir, String eventType, char level) {
        // For example, dir /srv, level 'w' and event 301 give /srv/log/warn/Y/M/D/301/H.log, with
        // Y, M, D and H taken from TimeUtils.
        String filePath = dir + File.separator + PARENT_LOG_DIR + File.separator + getLevel(level) 
                + File.separator + TimeUtils.getYear() + File.separator + TimeUtils.getMonth() + File.separator + TimeUtils.getDay()
                + File.separator + eventType + File.separator + TimeUtils.getHour() + LOG_SUFFIX;
        File file = new File(filePath);
        createFile(file);
        return file;
    }
    
    /**
     * 
     * @Description :写入文件
     * @param dir log目录
     * @param eventType log事件(服务器类型)
     * @param msg  msg 需要写入的数据
     * @param level log 等级
     * void
     * @throws
     */
    public static void writeLog(String dir, String msg, String eventType, char level) {
        // The path is recomputed for every message, so writes move to a new file when any time
        // part changes.
        File file = getLogPath(dir, eventType, level);
        writeLog(file, msg);
    }
    
    /**
     * 按行追加写入log
     */
    public static void writeLog(File file, String msg) {
        // 创建文件不存在则创建true:追加
        try (FileWriter fw = new FileWriter(file, true)) {
            fw.write(msg + System.getProperty("line.separator"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
