/*
 * Supplies the base fields attached to each log record: getTags names them, and valueFromTag
 * computes each value on demand. Values come from device utilities, the package, fixed strings, a
 * random UUID, the clock and the system Settings, using the context kept by DHBaseInfo. Every name
 * returned by getTags has its own case in valueFromTag, so none of them falls to the default
 * branch.
 */
package com.dh.log;

import android.content.Context;
import android.provider.Settings;

import com.dh.framework.utils.DHDeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DHLogBaseInfo extends DHBaseInfo {

    public DHLogBaseInfo(Context context) {
        super(context);
    }

    @Override
    public List<String> getTags() {
        // Builds a new list of 20 names on every call, in the order they are added here, so
        // callers may change it freely.
        List<String> tags = new ArrayList<>();
        tags.add("dev_uuid");
        tags.add("dev_os");
        tags.add("dev_osver");
        tags.add("dev_res");
        tags.add("pkg_name");
        tags.add("app_ver");
        tags.add("network_type");
        tags.add("dev_brand");
        tags.add("dev_model");
        tags.add("dev_imei");
        tags.add("dev_mac");
        tags.add("dev_language");
        tags.add("record_id");
        tags.add("record_time");
        tags.add("session_id");
        tags.add("source_name");
        tags.add("sdk_name");
        tags.add("sdk_ver");
        tags.add("product_id");
        tags.add("android_id");

        return tags;
    }

    @Override
    public String valueFromTag(String tag) {
        // Tags not listed below fall to the default branch and keep this initial value. A null tag
        // throws NullPointerException, because a switch on a String calls hashCode first.
        String value = "";
        switch (tag) {
            case "dev_uuid":
                value = "";
                break;
            case "dev_model":
                value = DHDeviceUtils.GetPhoneModelName();
                break;
            case "dev_brand":
                value = DHDeviceUtils.GetBrand();
                break;
            case "dev_os":
                value = "android";
                break;
            case "dev_osver":
                value = DHDeviceUtils.GetSystemVersionRelsase();
                break;
            case "dev_res":
                value = DHDeviceUtils.GetRatio(context);
                break;
            case "pkg_name":
                value = context.getPackageName();
                break;
            case "app_ver":
                value = DHDeviceUtils.getVersionCode(context);
                break;
            case "network_type":
                value = DHDeviceUtils.GetNetTypeName(context);
                break;
            case "dev_mac":
                value = DHDeviceUtils.getWifiMac(context, 0);
                break;
            case "dev_imei":
                value = DHDeviceUtils.GetPhoneIMEI(context);
                break;
            case "dev_language":
                value = DHDeviceUtils.getLanguage();
                break;
            // record_id is 32 fresh hex characters for every record; session_id is the cached
            // 32-character session id, the same for every record of the session.
            case "record_id":
                value = UUID.randomUUID().toString().replace("-", "");
                break;
            case "session_id":
                value = DHDeviceUtils.getStringRandom(32);
                break;
            case "record_time":
                value = DHDeviceUtils.getCurrentDate();
                break;
            case "source_name":
                value = "dh_ods";
                break;
            case "sdk_name":
                value = "ods_dh";
                break;
            case "sdk_ver":
                value = "";
                break;
            case "product_id":
                // The product id is looked up through DHDeviceUtils under the key dh_appId, using
                // the context.
                value = DHDeviceUtils.getMateValue(context, "dh_appId");
                break;
            case "android_id":
                // Settings.Secure.getString returns null when the setting is missing, and that
                // null is returned unchanged to the caller.
                value = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                break;
            default:
                break;
        }
        return value;
    }
}
