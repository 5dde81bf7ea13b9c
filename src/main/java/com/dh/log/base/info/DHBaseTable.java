/*
 * Defines BaseTable, a set of string constants naming the fields a log record may carry, each set
 * equal to its own field name. getTag resolves a tag to one of those constants by reflection,
 * ignoring case. It therefore returns the canonical spelling, for example "Dev_IMEI" gives
 * "dev_imei". A null, empty or unknown tag gives an empty string.
 */
package com.dh.log.base.info;

import android.text.TextUtils;

import java.lang.reflect.Field;

public class DHBaseTable {

    // Looks up a BaseTable field whose name equals the tag, ignoring case, and returns its value
    public static String getTag(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            Class<?> baseTable = BaseTable.class;
            // getDeclaredFields lists only BaseTable's own fields, in no guaranteed order. Each
            // call scans the whole array, so the cost grows with the number of constants.
            Field[] fields = baseTable.getDeclaredFields();
            for (Field field : fields) {
                // Allows the value to be read through reflection whatever the field's access
                // modifier.
                field.setAccessible(true);
                // Case is ignored on both sides, so a field with uppercase letters in its name,
                // such as RSSI, matches too.
                if (tag.equalsIgnoreCase(field.getName())) {
                    try {
                        // Passing null as the target works because every field is static, and the
                        // cast holds because every field is a String.
                        String value = (String) field.get(null);
                        // An empty value lets the loop keep looking for another match. Every
                        // constant here is non-empty, so the first match is returned.
                        if (!TextUtils.isEmpty(value)) {
                            return value;
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached when no field name matches the non-empty tag.
            return "";
        }
        return "";
    }

    /**
     * Each value equals its field name, so getTag's name match also returns the expected text. A
     * constant whose value differed from its name would make getTag return that value instead.
     */
    public static final class BaseTable {
        /**
         * The only field name with uppercase letters, so getTag("rssi") returns "RSSI".
         */
        public static final String RSSI = "RSSI";
        public static final String account_id = "account_id";//账号id
        public static final String account_name = "account_name";//账号名
        public static final String account_type = "account_type";//账号类型
        public static final String ad_channel = "ad_channel";//广告渠道
        public static final String ad_id = "ad_id";//广告id
        public static final String ad_subchannel = "ad_subchannel";//广告子渠道
        public static final String ad_type = "ad_type";//广告类型
        public static final String android_id = "android_id";//ANDROID_ID
        public static final String app_ver = "app_ver";//app版本号
        public static final String channel_name = "channel_name";//渠道名称
        public static final String dev_brand = "dev_brand";//设备厂商
        public static final String dev_cpu = "dev_cpu";//CPU型号
        public static final String dev_cpu_useinfo = "dev_cpu_useinfo";//CPU使用信息
        public static final String dev_gpu = "dev_gpu";//GPU型号
        public static final String dev_imei = "dev_imei";//IMEI
        public static final String dev_language = "dev_language";//语言
        public static final String dev_lat = "dev_lat";
        public static final String dev_lon = "dev_lon";
        public static final String dev_mac = "dev_mac";//MAC地址
        public static final String dev_model = "dev_model";//设备型号
        public static final String dev_os = "dev_os";//系统
        public static final String dev_os_custom = "dev_os_custom";
        public static final String dev_osver = "dev_osver";//系统版本
        public static final String dev_osver_custom = "dev_osver_custom";
        public static final String dev_osver_orig = "dev_osver_orig";//完整系统版本号
        public static final String dev_power = "dev_power";//电池电量
        public static final String dev_ram = "dev_ram";
        public static final String dev_ram_use = "dev_ram_use";//内存使用
        public static final String dev_res = "dev_res";//屏幕分辨率
        /**
         * DHTrackAgent.init puts this key with a device MD5 value obtained from DHDeviceUtils.
         */
        public static final String dev_uuid = "dev_uuid";//唯一id
        public static final String fps = "fps";
        public static final String from_ch = "from_ch";//渠道标识
        public static final String gmoney = "gmoney";
        public static final String gps_info = "gps_info";//gps定位信息
        public static final String hot_name = "hot_name";//热更游戏包名
        public static final String ip = "ip";
        public static final String last_logintime = "last_logintime";//上次登陆时间
        public static final String log_type = "log_type";//日志类别
        public static final String network_type = "network_type";//网络类型
        public static final String online_durt_tt = "online_durt_tt";//在线总时长
        public static final String ping = "ping";//网络质量信息
        public static final String ping_baidu_avg = "ping_baidu_avg";
        public static final String ping_baidu_max = "ping_baidu_max";
        public static final String ping_taobao_avg = "ping_taobao_avg";
        public static final String ping_taobao_max = "ping_taobao_max";
        public static final String pkg_name = "pkg_name";//包名
        /**
         * DHTrackAgent.init puts this key with its productId argument. DHLogBaseInfo resolves it
         * through DHDeviceUtils under the key dh_appId.
         */
        public static final String product_id = "product_id";//产品id
        /**
         * DHLogBaseInfo fills this with a new random 32-character hex string for each record.
         */
        public static final String record_id = "record_id";//日志编号
        public static final String record_time = "record_time";//记录时间
        public static final String role_id = "role_id";//角色id
        public static final String role_level = "role_level";//角色等级
        public static final String role_name = "role_name";//角色名
        public static final String role_sex = "role_sex";//角色性别
        public static final String scene = "scene";//应用场景
        public static final String scene_id = "scene_id";//应用场景id
        public static final String sdk_name = "sdk_name";//sdk名称
        public static final String sdk_ver = "sdk_ver";//sdk版本
        public static final String server_id = "server_id";//区服id
        public static final String session_id = "session_id";//会话id
        public static final String source_name = "source_name";
        public static final String third_account_id = "third_account_id";//第三方账号id
        public static final String third_account_name = "third_account_name";//第三方账号名
        public static final String timestamp = "timestamp";//时间戳
        public static final String user_id = "user_id";//用户id
        public static final String user_ip = "user_ip";//用户ip
        public static final String vip_level = "vip_level";//vip等级
        public static final String zid = "zid";//区号
    }
}
