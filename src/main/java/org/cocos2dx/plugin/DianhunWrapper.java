/*
 * Static bridge between the Cocos plugin layer and the DH SDK: it starts the SDK, drives login,
 * logout, account linking, role reporting, payment and exit, and relays Activity lifecycle calls.
 * initSDK must run first, since every SDK call uses the activity it stores. All SDK results arrive
 * through one shared callback that dispatches on request code to private handlers, which update
 * the static state and report back through UserWrapper or IAPWrapper. Login fills the user id and
 * name that pay() later sends, and submietRoleData fills the role and area ids it sends. pay() in
 * turn leaves the price and order for AnalyticsDianhun.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;

import com.dh.DHSDKHelper;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.logsdk.log.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class DianhunWrapper {

    private static final String TAG = DianhunWrapper.class.getSimpleName();

    private static Activity mActivity = null;
    private static InterfaceIAP mIAPAdapter = null;
    private static InterfaceUser mUserAdapter = null;

    //数据接口
    private static final String DIANHUNEVENT_FILE = "dianhunEvent.json";

    //点魂支付回调的计费点
    public static String productId;
    public static String productName;
    /**
     * Price of the latest pay() request in cents, read by analytics events; 0 until the first
     * payment.
     */
    public static int price_fen = 0;
    //点魂的透传订单号
    public static String order;


    //是否已调用初始化
    private static boolean isInit = false;
    //是否已登录
    private static boolean isLogin = false;
    //登录后返回token
    private static String mToken = "";
    private static String mUserId = "";
    private static String mUserName = "";
    //绑定账号，默认没绑定
    private static int mBindAccountSuccess = 0;
    //当绑定账号成功后,更新登陆类型logintype
    private static String loginType = "";

    /**
     * Role fields from submietRoleData; they stay empty strings until a submit, and pay() sends
     * them as they are.
     */
    private static String mRoleId = "";
    private static String mGroupId = "";
    private static String mGroupName = "";
    private static String mRoleName = "";
    private static String mLevel = "";
    private static String mVip = "";
    private static String roleCTime = "";

    public static void initSDK(Activity activity, InterfaceUser userAdapter,
                               Hashtable<String, String> curInfo) {
        mActivity = activity;
        mUserAdapter = userAdapter;
        //调用初始化
        if (!isInit) {
            DHSDKHelper.getInstance().init(mActivity, callback);
        }
    }

    public static boolean isInited() {
        return isInit;
    }

    public static boolean isLogined() {
        return isLogin;
    }

    public static void login() {
        // The result arrives through callback with request code 1; isLogin and the user fields
        // change only there.
        DHSDKHelper.getInstance().getPlatform().login(mActivity, callback);

    }

    public static void logout() {
        DHSDKHelper.getInstance().getPlatform().logout(mActivity, callback);

    }

    public static void bindAccount() {
        Log.d(TAG, "dianhunwrapper bindAccount");
        DHSDKHelper.getInstance().getPlatform().link(mActivity, callback);

    }

    /**
     * Derives the binding state from the latest login type, set by login or a successful link: the
     * quick-visitor type gives 0, and any other value gives 1, including before any login.
     */
    public static int bindAccountCallback() {
        if (loginType.equals("LoginType_Quick_Visitor")) {
            mBindAccountSuccess = 0;
        } else {
            mBindAccountSuccess = 1;
        }
        return mBindAccountSuccess;
    }

    public static String getUserId() {
        return mUserId;
    }

    public static String getSession() {
        return mToken;
    }

    public static void submietRoleData(JSONObject roleInfo) {
        //获取到游戏角色的信息，上报使用
        try {
            // Every key is required; a missing one throws JSONException, which ends the submit
            // after the fields already assigned have been overwritten.
            mRoleId = roleInfo.getString("aoneRoleId");
            mGroupId = roleInfo.getString("aoneGroupId");
            mGroupName = roleInfo.getString("aoneGroupName");
            mRoleName = roleInfo.getString("aoneRoleName");
            mLevel = roleInfo.getString("aoneRoleLevel");
            mVip = roleInfo.getString("aoneRoleVip");
            roleCTime = roleInfo.getString("aoneRoleCTime");
            // The creation time arrives in milliseconds and is sent in seconds, e.g.
            // "1700000000123" becomes 1700000000; an empty or non-numeric value, like a missing
            // key, stops the submit.
            long rCtime = Long.parseLong(roleCTime) / 1000;//单位转換 sec
            //行为标识
            String action = roleInfo.getString("action");
            // Actions other than these four are passed to the SDK unchanged.
            if (action.equals("createRole")) {
                action = "CREATE_ROLE";
            } else if (action.equals("roleUp")) {
                action = "LEVEL_UP";
            } else if (action.equals("login")) {
                action = "LOGIN_GAME";
            } else if (action.equals("exit")) {
                action = "EXIT_GAME";
            }

            HashMap<String, String> gameUserInfoMap = new HashMap<String, String>();
            // 游戏区服Id
            gameUserInfoMap.put("areaId", mGroupId);
            //游戏区服名称
            gameUserInfoMap.put("areaName", mGroupName);
            //游戏角色id
            gameUserInfoMap.put("roleId", mRoleId);
            //游戏角色名
            gameUserInfoMap.put("roleName", mRoleName);
            //游戏角色等级
            gameUserInfoMap.put("roleLevel", mLevel);
            //游戏角色的Vip等级
            gameUserInfoMap.put("roleVipLevel", mVip);
            //游戏用户公会
            gameUserInfoMap.put("userGuild", "无");
            //游戏角色现有游戏币数量
            gameUserInfoMap.put("roleBalance", "0");
            //游戏角色创建时间
            gameUserInfoMap.put("roleCTime", rCtime + "");
            String gameUserInfo = DHJsonUtils.toJson(gameUserInfoMap);

            DHSDKHelper.getInstance().getPlatform().setGameUserInfo(mActivity, action, gameUserInfo);

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

    }

    public static void pay(InterfaceIAP pluginAdapter, Hashtable<String, String> cpInfo) {

        mIAPAdapter = pluginAdapter;
        // A missing or non-numeric price makes parseDouble throw, and nothing in this method
        // catches it.
        productId = cpInfo.get("id"); //计费点编码
        String price = cpInfo.get("price");   //购买商品的价格
        productName = cpInfo.get("name");
        String ratio = cpInfo.get("ratio");  //兑换比例
        order = cpInfo.get("order");  //透传订单
        String currency = cpInfo.get("currency");  //货币


        HashMap<String, String> payInfoMap = new HashMap<String, String>(11);

        //支付金额由元转换为分
        double price_d = Double.parseDouble(price);
        // Rounding guards against double error: 19.99 * 100 is slightly below 1999, and the cast
        // alone would give 1998.
        price_fen = (int) Math.round(price_d * 100);
        //充值用户对应的uid
        payInfoMap.put("uid", mUserId);
        //计费点编码
        payInfoMap.put("proId", productId);
        //支付金额（分）
        payInfoMap.put("price", price_fen + "");
        //充值数量
        payInfoMap.put("proNum", "1");
        //游戏角色id
        payInfoMap.put("roleId", mRoleId);
        //游戏用户名
        payInfoMap.put("uname", mUserName);
        //游戏区服Id
        payInfoMap.put("areaId", mGroupId);
        //商品名称
        payInfoMap.put("proName", productName);
        //兑换比例
        payInfoMap.put("rate", ratio);
        //透传订单
        payInfoMap.put("memo", order);
        // 货币
        payInfoMap.put("currency", currency);

        // The result comes back through callback with request code 2.
        String payInfo = DHJsonUtils.toJson(payInfoMap);
        //开始支付
        DHSDKHelper.getInstance().getPlatform().pay(mActivity, payInfo, callback);
    }

    //游戏退出
    public static void exit() {
        DHSDKHelper.getInstance().exit(mActivity, callback);
    }

    //=================以下是生命周期的处理==============================================
    public static void onCreate() {
        // Each lifecycle method forwards to the SDK with the stored activity, so these calls must
        // come after initSDK.
        DHSDKHelper.getInstance().onCreate(mActivity);
    }

    public static void onStart() {
        DHSDKHelper.getInstance().onStart(mActivity);
    }

    public static void onResume() {
        DHSDKHelper.getInstance().onResume(mActivity);
    }

    public static void onPause() {
        DHSDKHelper.getInstance().onPause(mActivity);
    }

    public static void onStop() {
        DHSDKHelper.getInstance().onStop(mActivity);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        DHSDKHelper.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
    }

    public static void onNewIntent(Intent intent) {
        DHSDKHelper.getInstance().onNewIntent(mActivity, intent);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        DHSDKHelper.getInstance().onConfigurationChanged(newConfig);
    }

    public static void onBackPressed() {
        DHSDKHelper.getInstance().onBackPressed(mActivity);
    }

    public static void onDestroy() {
        DHSDKHelper.getInstance().onDestroy(mActivity);
    }

    // requestCode: 0 初始化, 1 登录, 2 支付, 3 退出, 4 注销, 23 绑定账号
    private static IDHSDKCallback callback = new IDHSDKCallback() {
        @Override
        public void onDHSDKResult(int requestCode, int retCode, String msg) {
            // Request codes not listed here are ignored.
            switch (requestCode) {
                case 0:
                    initCallback(retCode);
                    break;
                case 1:
                    loginCallback(retCode, msg);
                    break;
                case 2:
                    payCallback(retCode);
                    break;
                case 3:
                    exitCallback(retCode);
                    break;
                case 4:
                    logoutCallback(retCode);
                    break;
                case 23:
                    linkCallback(retCode, msg);
                    break;
                default:
                    break;
            }
        }
    };

    private static void initCallback(int retCode) {
        // The SDK is marked initialized and success is reported whatever retCode is.
        isInit = true;
        UserWrapper.onActionResult(mUserAdapter, 0, "init succeed");
    }

    private static void loginCallback(int retCode, String msg) {
        try {
            // Only codes 0 and 1 are reported. On success isLogin is set before parsing, so a msg
            // lacking any key leaves isLogin true, the fields partly filled and no result sent.
            if (retCode == 0) {
                isLogin = true;
                JSONObject jsonObject = new JSONObject(msg);
                mToken = jsonObject.getString("token");
                mUserId = jsonObject.getString("accountid");
                mUserName = jsonObject.getString("account");
                loginType = jsonObject.getString("logintype");

                UserWrapper.onActionResult(mUserAdapter, 0, "Login succeed");

            } else if (retCode == 1) {
                UserWrapper.onActionResult(mUserAdapter, 1, "Login failed");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void logoutCallback(int retCode) {
        //更改isLogin状态，和游戏中的「退出登录」事件保持一致
        if (retCode == 0) {
            isLogin = false;
            UserWrapper.onActionResult(mUserAdapter, 3, "Logout succeed");
        }
    }


    //支付结果
    public static void payCallback(int retCode) {
        // Codes other than 0 and 1 produce no pay result.
        if (retCode == 0) {
            IAPWrapper.onPayResult(mIAPAdapter, 0, "Pay Success");
        } else if (retCode == 1) {
            IAPWrapper.onPayResult(mIAPAdapter, 1, "Pay Failed");
        }
    }

    //退出结果
    public static void exitCallback(int retCode) {
        if (retCode == 0) {
            // Finishes the activity and then ends the process; a non-zero result keeps the game
            // running.
            mActivity.finish();
            System.exit(0);
        }
    }

    //bindAccount结果回调
    public static void linkCallback(int retCode, String msg) {
        if (retCode == 0) {
            Log.d(TAG, "linkCallback success");
            try {
                JSONObject jsonObject = new JSONObject(msg);
                // Updating loginType is what lets bindAccountCallback report the account as bound
                // after a successful link.
                loginType = jsonObject.getString("logintype");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (retCode == 1) {
            Log.d(TAG, "linkCallback failed");
        }
    }

    public static String getSDKVersion() {
        return "1.1.7";
    }

    public static String getPluginVersion() {
        return "1.0.0";
    }

    public static JSONObject getJsonData() {
        JSONObject data;
        try {
            // 获取assets资源管理器
            AssetManager assetManager = mActivity.getAssets();
            // 通过管理器打开文件并读取
            InputStream is = assetManager.open(DIANHUNEVENT_FILE);
            // The whole asset is read into one buffer sized by available() and decoded as UTF-8.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            String jsonStr = new String(buffer, "utf-8");
            is.close();

            data = new JSONObject(jsonStr);

        } catch (Exception e) {
            // Any failure, including no stored activity or a missing asset, yields an empty
            // object, so callers' has() checks are simply false.
            e.printStackTrace();
            data = new JSONObject();
        }

        return data;
    }
}
