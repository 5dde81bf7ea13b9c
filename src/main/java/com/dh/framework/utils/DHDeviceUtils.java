/*
 * Static helpers that read device, network, telephony and build facts for the SDK. The central
 * piece is a persistent device id, which is resolved in this order: the in-memory value, shared
 * preferences, then an external file; if none exists, it is made as the MD5 of the Google
 * advertising id, or else of the Android ID plus serial plus a nanosecond clock, and it is saved
 * back to both stores. A static block registers a CacheManager observer that seeds the OS name and
 * a 32-character session id. The MAC lookup may switch Wi-Fi on briefly and off again.
 */
package com.dh.framework.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dh.framework.exception.DHException;
import com.dh.framework.manager.CacheManager;
import com.dh.logsdk.log.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.security.SecureRandom;
import java.util.Random;

import org.apache.http.conn.util.InetAddressUtils;

public class DHDeviceUtils {
    /**
     * volatile because the id can be set from the background tasks and read from callers; once
     * non-empty it is never replaced. Declared before the static block, which may already use
     * them when the cache is initialised.
     */
    private static volatile String mDeviceId = "";
    private static String googleId = "";
    private static String sessionId = "";

    static {
        // Registered when the class loads; when CacheManager runs this observer it stores the OS
        // name and the session id, and getStringRandom(32) returns that same id on every later
        // call in this process.
        CacheManager.registerObserver(new CacheManager.Observer() {
            @Override
            public void init(Context context) {
                CacheManager.put("dev_os", "android");
                CacheManager.put("session_id", getStringRandom(32));
            }

            @Override
            public int initType() {
                return 1001;
            }
        });
    }

    /**
     * True for any connected network, whatever its type.
     */
    public static boolean isNetConnected(Context context) {
        final int type = getDeviceNetType(context);
        Log.d("connected network type: " + type);
        return type != -1; // -1 if no network is available
    }

    /**
     * Returns a ConnectivityManager type constant such as TYPE_WIFI or TYPE_MOBILE, or -1 when the
     * service is missing, there is no active network, or that network is not connected.
     */
    private static int getDeviceNetType(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                Log.d("Device has active network");
                return networkInfo.getType();
            }
        }
        return -1;
    }

    //没有网络为no service ；
    public static String GetNetTypeName(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        String typeName = "no service";
        if (activeNetInfo != null) {

            if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                typeName = activeNetInfo.getSubtypeName();
            } else {
                typeName = activeNetInfo.getTypeName();
            }
        }
        return typeName;
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, or "" when there
     * is none or the interfaces cannot be listed.
     */
    public static String getLocalHostIp() {
        String ipaddress = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            // 遍历所用的网络接口
            interfaces:
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();// 得到每一个网络接口绑定的所有ip
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                // 遍历每一个接口绑定的所有ip
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ip.getHostAddress())) {
                        ipaddress = ip.getHostAddress();
                        Log.d("got device local ipv4");
                        // The label lets this break leave both loops at the first match.
                        break interfaces;
                    }
                }
            }
        } catch (SocketException e) {
            new DHException(e).log();
        }
        Log.d("local ipv4: " + ipaddress);
        return ipaddress;
    }


    @Deprecated
    @SuppressLint("DefaultLocale")
    public static synchronized String getDeviceMD5(Context context) {
        loadDeviceId(context);
        if(!TextUtils.isEmpty(mDeviceId))
        {
            CacheManager.put("dev_uuid", mDeviceId);
            return mDeviceId;
        }

        if (!TextUtils.isEmpty(googleId)) {
            String id = DHSecurityUtils.getMd5(googleId);
            if (TextUtils.isEmpty(mDeviceId)) {
                mDeviceId = id;
                Log.d("Device MD5: google id " + googleId + " deviceid " + mDeviceId);
                saveDeviceId(context, mDeviceId);
            }
        }else {
            // Takes the same class lock again, which Java allows because the lock is reentrant.
            createLocalId(context);
        }
        CacheManager.put("dev_uuid", mDeviceId);
        Log.d("Device MD5: " + mDeviceId);
        return mDeviceId;
    }

    /**
     * Requests the advertising id only while none is known; an exception leaves googleId empty, so
     * a later getDeviceMD5 falls back to a local id.
     */
    public static void createGoogleId(Context context) {
        if (!TextUtils.isEmpty(googleId)) {
            return;
        }
        Log.d("request google id ");
        try {
            googleId = AdvertisingIdClientUtils.getGoogleAdId(context.getApplicationContext());
            if(!TextUtils.isEmpty(googleId)) CacheManager.put("gps_adid", googleId);
            Log.d("google id " + googleId);
        } catch (Exception e) {
        }
    }
    /**
     * Does nothing if an id is already known or stored. Synchronized with getDeviceMD5, so
     * callers on other threads cannot each make an id.
     */
    protected static synchronized void createLocalId(Context context) {
        loadDeviceId(context);
        if(!TextUtils.isEmpty(mDeviceId))
        {
            Log.d("local direct return deviceid : " + mDeviceId+ " " +googleId);
            return ;
        }

        // A null Android ID enters the string as the text "null". Example: Android ID "a1b2",
        // serial "XYZ" and nanoTime 123456 give "a1b2XYZ123456", and its MD5 becomes the id. The
        // clock part makes the value unrepeatable, so only the saved copy keeps the id stable
        // across runs.
        String local = getAndroidId(context);
        if(!TextUtils.isEmpty(GetSerial())) local += GetSerial();
        local += String.valueOf(System.nanoTime());
        if (!TextUtils.isEmpty(local)) {
            String id = DHSecurityUtils.getMd5(local);
            if (TextUtils.isEmpty(mDeviceId)) {
                mDeviceId = id;
                Log.d("Device MD5: local id " +local + " deviceid " + mDeviceId);
                saveDeviceId(context, mDeviceId);
            }
        }
    }

    /**
     * Always writes to preferences, and writes the external file only with write-storage
     * permission.
     */
    protected static void saveDeviceId(Context context, String dvID) {
        DHSPUtils.getInstance(context).setString("dh_mobileunique", dvID);
        if(DHPermissionUtils.hasPermission(context,"android.permission.WRITE_EXTERNAL_STORAGE")) DHFileUtils.setLocalDeviceMd5(context, dvID);
    }

    /**
     * Shared preferences take precedence over the file. An id found only in the file is copied
     * into preferences, an id found only in preferences is copied to the file when write
     * permission is held, and when both are empty mDeviceId stays empty.
     */
    protected static void loadDeviceId(Context context) {
        if (!TextUtils.isEmpty(mDeviceId)) {
            return;
        }
        String idSp =  DHSPUtils.getInstance(context).getString("dh_mobileunique", "");
        String idFile = "";
        if(DHPermissionUtils.hasPermission(context,"android.permission.READ_EXTERNAL_STORAGE")) idFile = DHFileUtils.getLocalDeviceMd5(context);
        if(DHTextUtils.isEmpty(idSp)) {
            if(!DHTextUtils.isEmpty(idFile)) {
                mDeviceId = idFile;
                DHSPUtils.getInstance(context).setString("dh_mobileunique", mDeviceId);
            }
        } else {
            mDeviceId = idSp;
            if(DHTextUtils.isEmpty(idFile) && DHPermissionUtils.hasPermission(context,"android.permission.WRITE_EXTERNAL_STORAGE")) {
                DHFileUtils.setLocalDeviceMd5(context, mDeviceId);
            }
        }
        Log.d("load  deviceid : " + mDeviceId );
    }




    public static String getAndroidId(Context context) {
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d("android_id:" + android_id);
        return android_id;
    }


    /**
     * Returns the version code as decimal text, or "" if the package cannot be found.
     */
    public static String getVersionCode(Context ctx) {
        PackageManager manager = ctx.getPackageManager();
        String code = "";
        try {
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            code = info.versionCode + "";

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }


    // 获取设备的mac地址
    public static String getWifiMac(Context context, int iRetryCount) {
        String strMACAddr = null;
        WifiManager wifiManager = null;
        boolean isOkWifi = false;

        try {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        } catch (Exception e) {
            // A failure here is logged and handled as if there were no Wi-Fi manager, which leads
            // to the system-value fallback.
            new DHException("dh_get_mac", e).log();
            wifiManager = null;
        }
        if (null != wifiManager) {
            strMACAddr = tryGetMAC(wifiManager);
            if (false == DHTextUtils.isEmpty(strMACAddr)) {
                Log.d("dh_get_mac", "mac - 1 -->> " + strMACAddr);
                return strMACAddr;
            }

            isOkWifi = tryOpenMAC(wifiManager);
            for (int i = 0; i < iRetryCount; i++) {
                if (0 != i) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                strMACAddr = tryGetMAC(wifiManager);
                if (TextUtils.isEmpty(strMACAddr)) {
                    continue;
                } else {
                    break;
                }
            }

            // Restores Wi-Fi only when it was off before this call.
            if (isOkWifi) {
                tryCloseMAC(wifiManager);
            }
        }

        if (!DHTextUtils.isEmpty(strMACAddr)) {
            strMACAddr = strMACAddr.trim();
        }

        if (DHTextUtils.isEmpty(strMACAddr)) {
            strMACAddr = GetSystemValue(context);
        }

        Log.d("dh_get_mac", "mac - 2 -->> " + strMACAddr);
        return strMACAddr;
    }


    // 获取网络类型
    public static int GetOperatorsNetType(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int netType = mTelephonyManager.getNetworkType();
        return netType;
    }


    private static boolean tryOpenMAC(WifiManager wifiManager) {
        boolean bSoftOpenWifi = false;
        int wifiState = wifiManager.getWifiState();

        // A radio that is already enabling counts as on, so it is not toggled and will not be
        // switched off afterwards.
        if ((wifiState != WifiManager.WIFI_STATE_ENABLED) && (wifiState != WifiManager.WIFI_STATE_ENABLING)) {
            wifiManager.setWifiEnabled(true);
            bSoftOpenWifi = true;
        }
        return bSoftOpenWifi;
    }

    private static void tryCloseMAC(WifiManager wifiManager) {
        wifiManager.setWifiEnabled(false);
    }

    // 尝试获取MAC
    private static String tryGetMAC(WifiManager wifiManager) {
        String strMACAddr = null;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (null != wifiInfo) {
            if (!TextUtils.isEmpty(wifiInfo.getMacAddress())) {
                // Uses an English-locale upper case, so "ab:cd" becomes "AB:CD" whatever the
                // device language.
                strMACAddr = wifiInfo.getMacAddress().trim().toUpperCase(Locale.ENGLISH);
            }
        }
        return strMACAddr;
    }

    // 获取系统显示信息
    public static String GetSystemDispay() {
        return Build.DISPLAY;
    }

    public static String GetSystemVersionRelsase() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String GetSerial() {
        // The trimmed value is returned, or "" when it is blank.
        String serial =  Build.SERIAL.trim();
        Log.d("serial:" + serial);
        if(DHTextUtils.isEmpty(serial)) return "";
        return serial;
    }

    // 获取设备屏幕分辨率
    public static String GetRatio(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;
        return h_screen + "*" + w_screen;
    }

    // 得到手机的品牌
    public static String GetBrand() {
        return Build.BRAND;
    }

    // 获取设备指纹信息
    public static String GetSystemFingerprint() {
        return android.os.Build.FINGERPRINT;
    }

    static public String GetPhoneModelName() {
        return android.os.Build.MODEL;
    }

    public static String GetAndroidSDKCode() {
        return String.valueOf(android.os.Build.VERSION.SDK_INT);
    }

    // 得到手机的唯一的设备ID
    public static String GetPhoneIEMI(Context context) {
        String deviceId = "";
        if(DHPermissionUtils.hasPermission(context,"android.permission.READ_PHONE_STATE")) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        }
        return deviceId;
    }

    // 得到手机的唯一的设备ID
    public static String GetPhoneIMEI(Context context) {
        String deviceId = "";
        if(DHPermissionUtils.hasPermission(context,"android.permission.READ_PHONE_STATE")) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        }
        return deviceId;
    }

    public static String GetPhoneIMSI(Context context) {
        String subscriberId ="";
        if(DHPermissionUtils.hasPermission(context,"android.permission.READ_PHONE_STATE")) {
            TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            subscriberId = mTelephonyMgr.getSubscriberId();
        }
        return subscriberId;
    }

    /**
     * Same as GetPhoneIMSI, but checks the permission through hasSelfPermission.
     */
    public static String GetPhoneIESI(Context context) {
        String subscriberId ="";
        if(DHPermissionUtils.hasSelfPermission(context,"android.permission.READ_PHONE_STATE")) {
            TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            subscriberId = mTelephonyMgr.getSubscriberId();
        }
        return subscriberId;
    }

    // 得到手机平台的名字
    public static String GetSimOperatorName(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperatorName = mTelephonyManager.getSimOperatorName();
        return simOperatorName;
    }

    /**
     * The parts are joined without separators and only outer whitespace is trimmed; an empty
     * result would become the current time in milliseconds.
     */
    @SuppressWarnings("deprecation")
    public static String GetSystemValue(Context context) {
        // 系统信息: 显示信息 + 设备指纹 + Android版本号 + 机型 + SDK版本 + IMEI

        String sysValue = GetSystemDispay() + GetSystemFingerprint() + GetSystemVersionRelsase() + GetPhoneModelName() + GetAndroidSDKCode() + GetPhoneIEMI(context);
        if (!DHTextUtils.isEmpty(sysValue)) {
            sysValue = sysValue.trim();
        }

        // 创建sysValue缺省值
        if (DHTextUtils.isEmpty(sysValue)) {
            sysValue += System.currentTimeMillis();
        }

        Log.d("sysValue: " + sysValue);
        return sysValue;
    }

    /**
     * Same as GetSystemValue but without the IMEI, so no phone-state permission is involved.
     */
    public static String GetSystemValueTwo(Context context) {
        // 系统信息: 显示信息 + 设备指纹 + Android版本号 + 机型 + SDK版本

        String sysValue = GetSystemDispay() + GetSystemFingerprint() + GetSystemVersionRelsase() + GetPhoneModelName() + GetAndroidSDKCode();
        if (!DHTextUtils.isEmpty(sysValue)) {
            sysValue = sysValue.trim();
        }

        // 创建sysValue缺省值
        if (DHTextUtils.isEmpty(sysValue)) {
            sysValue += System.currentTimeMillis();
        }

        Log.d("sysValue: " + sysValue);
        return sysValue;
    }

    // 获取系统语言
    public static String getLanguage() {
    	String language = Locale.getDefault().getLanguage();
        return language;
    }

    /**
     * The application meta-data value as text, "" when absent.
     */
    public static String getMateValue(Context context, String key) {
        Bundle data = DHMetaDataUtils.getMetaData(context);
        Object value = data == null ? null : data.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Epoch milliseconds as decimal text.
     */
    public static String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Uses the default time zone; a new formatter on each call means concurrent callers never
     * share one SimpleDateFormat.
     */
    public static String getCurrentDate() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return  df.format(new Date());
    }

    /**
     * For each character a coin flip picks a letter or a digit. A letter adds 0 to 25 to 65 for
     * upper case or 97 for lower case, and a digit is 0 to 9. Length 32 is special: the first such
     * result is cached in sessionId and returned by every later request for 32. Other lengths are
     * always fresh, and length 0 gives "".
     */
    public static String getStringRandom(int length) {
        String val = "";
        if(TextUtils.isEmpty(sessionId) || length != 32) {
            Random random = new SecureRandom();
            for (int i = 0; i < length; i++) {
                // 输出字母还是数字
                String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
                if ("char".equalsIgnoreCase(charOrNum)) {
                    // 输出是大写字母还是小写字母
                    int temp = random.nextInt(2) % 2 == 0 ? 65 : 97;
                    val += (char) (random.nextInt(26) + temp);
                } else if ("num".equalsIgnoreCase(charOrNum)) {
                    val += String.valueOf(random.nextInt(10));
                }
            }
            if(length == 32) sessionId = val;
        } else {
            val = sessionId;
        }
        return val;
    }

}
