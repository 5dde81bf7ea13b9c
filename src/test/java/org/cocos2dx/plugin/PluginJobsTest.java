package org.cocos2dx.plugin;

import static com.dh.TestSupport.heartbeatStarted;
import static com.dh.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.dh.DHSDKHelper;
import com.dh.TestSupport;
import com.dh.framework.manager.CacheManager;
import com.dh.platform.channel.cross.DHOverseaPayDialog;
import com.dh.platform.channel.google.DHPlatform2google;
import com.dh.update.DHHeartbeatManager;

import java.util.Arrays;
import java.util.Hashtable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The plug-ins' jobs, called as the host calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest {

    private Activity activity;
    private UserDianhun user;

    @Before
    public void setUp() {
        // The wrapper results and the DHPlatform2google singleton are static and outlive a test,
        // so each test starts from TestSupport.reset and a fresh UserDianhun.
        TestSupport.reset();
        activity = TestSupport.activity();
        user = new UserDianhun(activity);
    }

    private void init() {
        // An empty table is passed, so the values the first test reads back from CacheManager (app
        // id 1001, channel dianhun) come from the manifest and not from this argument.
        user.configDeveloperInfo(new Hashtable<String, String>());
        idle();
    }

    private void login(int logintype) {
        DHPlatform2google.getInstance().signIn("{\"accountid\":10001,\"account\":\"p1\",\"token\":\"tk-1\",\"logintype\":" + logintype + "}");
        user.login();
        idle();
    }

    /**
     * The price is a decimal string. The pay and analytics tests expect it back in hundredths, so
     * 0.29 becomes 29 and 0.99 becomes 99, and the order reappears as orderId.
     */
    private static Hashtable<String, String> product(String price, String order) {
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("id", "p1");
        info.put("price", price);
        info.put("name", "Gems");
        info.put("ratio", "10");
        info.put("order", order);
        info.put("currency", "USD");
        return info;
    }

    private View view(Dialog dialog, String id) {
        // Pay-dialog buttons are found by resource name in the app package, so renaming an id in
        // the layout breaks these lookups.
        return dialog.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    @Test
    public void initBringsSucceedAndCachesTheManifestSettings() {
        init();
        assertEquals("init succeed", UserWrapper.lastMsg);
        assertEquals("1001", CacheManager.getString("dh_appId"));
        assertEquals("dianhun", CacheManager.getString("dh_channelName"));
    }

    @Test
    public void loginNeedsInitAndASignedInAccount() {
        user.login();
        idle();
        assertEquals("SDK init failed", UserWrapper.lastMsg);
        init();
        user.login();
        idle();
        assertEquals("Login failed", UserWrapper.lastMsg);
        login(1);
        assertEquals("Login succeed", UserWrapper.lastMsg);
        assertEquals("tk-1", user.getSessionID());
        assertEquals("10001", user.getUId());
    }

    @Test
    public void logoutEndsTheSession() {
        init();
        login(1);
        user.logout();
        idle();
        assertEquals(3, UserWrapper.lastCode);
        assertEquals("Logout succeed", UserWrapper.lastMsg);
        assertFalse(user.isLogined());
    }

    @Test
    public void bindingAVisitorAccountMakesItBound() {
        init();
        login(10);
        assertEquals(0, user.bindThirdAccountCallback());
        user.bindThirdAccount();
        assertEquals(1, user.bindThirdAccountCallback());
    }

    @Test
    public void roleDataReachesTheGameLogUnderItsAction() throws Exception {
        init();
        // Records collects each game-log event type and its JSON in order, from registration on.
        TestSupport.Records records = TestSupport.Records.register(activity);
        JSONObject role = new JSONObject().put("aoneRoleId", "r1").put("aoneRoleName", "Hero")
                .put("aoneRoleLevel", "3").put("aoneGroupId", "s1").put("aoneGroupName", "S1")
                .put("aoneRoleVip", "2").put("aoneRoleCTime", "1700000000123").put("action", "createRole");
        user.submitRoleData(role);
        // The createRole action is logged as create_char, with the aone fields renamed.
        assertEquals(Arrays.asList("create_char"), records.types);
        JSONObject sent = records.events.get(0);
        assertEquals("r1", sent.getString("roleId"));
        assertEquals("Hero", sent.getString("roleName"));
        assertEquals("3", sent.getString("roleLevel"));
        assertEquals("s1", sent.getString("areaId"));
        assertEquals("2", sent.getString("roleVipLevel"));
        // Creation time arrives in milliseconds and is sent in seconds: 1700000000123 loses its
        // last three digits and becomes 1700000000.
        assertEquals("1700000000", sent.getString("roleCTime"));

        role.remove("aoneRoleVip");
        user.submitRoleData(role);
        role.put("aoneRoleVip", "2").put("aoneRoleCTime", "");
        user.submitRoleData(role);
        // A role without a VIP level, or with an empty creation time, logs nothing, so only the
        // first submit is recorded.
        assertEquals(1, records.types.size());
    }

    @Test
    public void payShowsTheDialogAndAnswersAsBillingDoes() throws Exception {
        init();
        TestSupport.Records records = TestSupport.Records.register(activity);
        IAPOnlineDianhun iap = new IAPOnlineDianhun(activity);
        iap.payForProduct(product("0.29", "order-1"));
        idle();
        // Paying first logs a pay_client event whose price is in hundredths: 0.29 becomes 29.
        assertEquals("29", records.events.get(0).getString("price"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DHOverseaPayDialog && dialog.isShowing());
        // dh_molpay is true in the manifest: MOL beside the second Google button
        assertEquals(View.VISIBLE, view(dialog, "mol_pay_btn").getVisibility());
        assertEquals(View.GONE, view(dialog, "google_pay_btn1").getVisibility());
        view(dialog, "google_pay_btn2").performClick();
        assertEquals("Pay Failed", IAPWrapper.lastMsg);
        assertFalse(dialog.isShowing());

        DHPlatform2google.getInstance().setPaid(true);
        iap.payForProduct(product("0.29", "order-2"));
        idle();
        dialog = ShadowDialog.getLatestDialog();
        view(dialog, "mol_pay_btn").performClick();
        assertEquals("Pay Success", IAPWrapper.lastMsg);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void analyticsAddsPurchaseFieldsToListedEvents() throws Exception {
        init();
        TestSupport.Records records = TestSupport.Records.register(activity);
        new IAPOnlineDianhun(activity).payForProduct(product("0.99", "order-3"));
        AnalyticsDianhun analytics = new AnalyticsDianhun(activity);
        analytics.logEvent("54xys7");
        analytics.logEvent("lv10");
        // pay_client comes from payForProduct. The listed event 54xys7 is followed by a second
        // event, c2n0gp, carrying the same fields, while lv10 is logged alone.
        assertEquals(Arrays.asList("pay_client", "54xys7", "c2n0gp", "lv10"), records.types);
        JSONObject purchase = records.events.get(1);
        // Revenue is the last payment's price in hundredths: 0.99 becomes 99.
        assertEquals(99, purchase.getInt("revenue"));
        assertEquals("USD", purchase.getString("currency"));
        assertEquals("purchase", purchase.getString("contentType"));
        assertEquals("order-3", purchase.getString("orderId"));
        assertEquals(purchase.toString(), records.events.get(2).toString());
        // An event that is not listed carries no fields at all.
        assertEquals(0, records.events.get(3).length());
    }

    @Test
    public void exitAsksThePlayerFirst() {
        init();
        user.exit();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Declining the exit prompt closes it and leaves the Activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The heartbeat is marked running so the test can see exit stop it. Confirming the prompt
        // answers code 3, result 0, "exit".
        TestSupport.setStatic(DHHeartbeatManager.class, "isStart", true);
        TestSupport.Answers answers = new TestSupport.Answers();
        DHSDKHelper.getInstance().exit(activity, answers);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("3 0 exit", answers.last());
        assertFalse(heartbeatStarted());
    }

    @Test
    public void activityEventsReachTheSdk() {
        init();
        TestSupport.setStatic(DHHeartbeatManager.class, "isStart", true);
        // Pausing leaves the heartbeat running, while destroying the Activity stops it.
        PluginWrapper.getActivityEventListener().onActivityPause();
        assertTrue(heartbeatStarted());
        PluginWrapper.getActivityEventListener().onActivityDestroy();
        assertFalse(heartbeatStarted());
    }
}
