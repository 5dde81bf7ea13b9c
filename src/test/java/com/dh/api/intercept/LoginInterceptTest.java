/*
 * Drives LoginIntercept's after step in one of two ways: directly with a scripted Plugin, or
 * through DHApiManager.login with the fake Google platform signed in. Each test checks what the
 * game receives, which platform calls were made and which toasts appeared. The class runs in the
 * zh-rCN locale, where the checks apply, and one test switches to en-rUS, where logins pass
 * unchanged. The cases are chosen by the realNameAuthLevel, isRealNameAuth, indulge and
 * indulgeLevel values that login() writes into the account JSON.
 */
package com.dh.api.intercept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dh.TestSupport;
import com.dh.TestSupport.Answers;
import com.dh.api.DHApiManager;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.manager.CacheManager;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.channel.google.DHPlatform2google;
import com.dh.update.DHHeartbeatManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class LoginInterceptTest {

    /**
     * The sdkInfo text; tests expect it either as a toast or as the message of a failed login.
     */
    private static final String INFO = "play time is limited";

    private Activity activity;

    /**
     * A platform that records its calls; link and realNameAuth answer with the given result
     * codes, realNameAuth and login with the given data; without data, login is cancelled.
     */
    static class Plugin implements IDHPlatformUnion {
        /**
         * Each call is recorded by name, and link with its type, so tests can assert exact
         * sequences such as realNameAuth, logout, login.
         */
        final List<String> calls = new ArrayList<String>();
        final int linkCode;
        final int authCode;
        final String data;

        Plugin(int linkCode, int authCode, String data) {
            this.linkCode = linkCode;
            this.authCode = authCode;
            this.data = data;
        }

        @Override
        public void login(Activity activity, IDHSDKCallback callback) {
            calls.add("login");
            // Always uses request code 1; with no data the result is 1 with "cancelled", which a
            // test expects to reach the game unchanged.
            callback.onDHSDKResult(1, data == null ? 1 : 0, data == null ? "cancelled" : data);
        }

        @Override
        public void logout(Activity activity, IDHSDKCallback callback) {
            calls.add("logout");
            // Logout always succeeds, answering with request code 4.
            callback.onDHSDKResult(4, 0, "logout");
        }

        @Override
        public void link(Activity activity, String type, IDHSDKCallback callback) {
            calls.add("link " + type);
            // Request code 23 with an empty message; a linkCode of 0 is the success code these
            // tests use.
            callback.onDHSDKResult(23, linkCode, "");
        }

        @Override
        public void realNameAuth(Activity activity, IDHSDKCallback callback) {
            calls.add("realNameAuth");
            // Answers with request code 1 and the plugin's data as the message, whatever authCode
            // is.
            callback.onDHSDKResult(1, authCode, data);
        }
    }

    /**
     * The account server's login JSON; logintype 1 is common, 10 visitor.
     */
    static String login(int logintype, int level, int verified, int indulge, int indulgeLevel, int heartbeat) {
        // The arguments fill, in order, logintype, realNameAuthLevel, isRealNameAuth, indulge,
        // indulgeLevel and heartbeatValue. For example, login(10, 1, 0, 1, 1, 0) is an unverified
        // visitor at auth level 1, with indulge on at level 1 and no heartbeat.
        return "{\"accountid\":12345,\"account\":\"a\",\"token\":\"t\",\"mobileinfo\":\"m\",\"logintype\":"
                + logintype + ",\"userinfo\":{\"indulge\":{\"realNameAuthLevel\":" + level
                + ",\"indulgeLevel\":" + indulgeLevel + ",\"bindPhone\":0,\"indulge\":" + indulge
                + ",\"isRealNameAuth\":" + verified + ",\"isAdult\":1,\"age\":20,\"heartbeatValue\":"
                + heartbeat + ",\"sdkInfo\":\"" + INFO + "\"}}}";
    }

    /**
     * The one answer, a passed login; returns its data.
     */
    static JSONObject passed(Answers answers) throws JSONException {
        // Exactly one answer, so a passed login is never followed by a second answer.
        assertEquals(1, answers.list.size());
        assertTrue(answers.last(), answers.last().startsWith("1 0 {"));
        // substring(4) drops the four characters "1 0 " and leaves the data JSON.
        return new JSONObject(answers.last().substring(4));
    }

    static JSONObject indulge(JSONObject login) throws JSONException {
        return login.getJSONObject("userinfo").getJSONObject("indulge");
    }

    @Before
    public void setUp() {
        TestSupport.reset();
        // The channel name is the type the visitor link is called with, as the "link dianhun" call
        // shows.
        CacheManager.put("dh_channelName", "dianhun");
        activity = TestSupport.activity();
    }

    private Answers after(Plugin plugin, String data) {
        Answers answers = new Answers();
        // Acts as if the platform answered login with request code 1, result 0 and this data. idle
        // then runs whatever the intercept posted to the main thread.
        new LoginIntercept().after(activity, plugin, "login", answers, 1, 0, data);
        TestSupport.idle();
        return answers;
    }

    private Answers platformLogin(String account) {
        Answers answers = new Answers();
        // Signs the fake platform in with this account JSON, so DHApiManager.login goes through
        // the real platform and the intercept.
        DHPlatform2google.getInstance().signIn(account);
        DHApiManager.getInstance().login(activity, answers);
        TestSupport.idle();
        return answers;
    }

    @Test
    public void failuresPassUntouchedAndLoginsGetTextIdsAndTypeNames() throws Exception {
        Answers answers = new Answers();
        String failed = login(1, 2, 0, 0, 0, 0);
        // Result code 1 passes unchanged even with level-2 data, and the null plugin is never
        // used.
        new LoginIntercept().after(activity, null, "login", answers, 1, 1, failed);
        assertEquals(Arrays.asList("1 1 " + failed), answers.list);

        JSONObject common = passed(platformLogin(login(1, 0, 0, 0, 0, 0)));
        // The numeric accountid 12345 reaches the game as the string "12345", and logintype 1 as a
        // type name.
        assertEquals("12345", common.get("accountid"));
        assertEquals("LoginType_Common", common.get("logintype"));
        assertEquals("LoginType_Quick_Visitor", passed(platformLogin(login(10, 0, 0, 0, 0, 0))).get("logintype"));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void outsideChinaPassesWithoutChecks() throws Exception {
        // Level 2 unverified would be rejected in China, as the level-two test shows, but under
        // en-rUS the same data passes.
        assertEquals("12345", passed(after(null, login(1, 2, 0, 0, 0, 0))).get("accountid"));
    }

    @Test
    public void levelZeroPassesAndStartsHeartbeatWhenAsked() throws Exception {
        // The heartbeat starts only because of heartbeatValue 1. The first login has indulge on at
        // level 2 but heartbeat 0, and it shows no toast and starts nothing.
        CacheManager.put("heartbeat", "{\"interval\":60,\"acptapi\":\"https://localhost/hb\",\"gamepart\":\"1\"}");
        passed(platformLogin(login(1, 0, 0, 1, 2, 0)));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(TestSupport.heartbeatStarted());

        passed(platformLogin(login(1, 0, 0, 0, 0, 1)));
        assertTrue(TestSupport.heartbeatStarted());
    }

    @Test
    public void levelOneAuthenticatesCommonAndLinksVisitorThenChecksAgain() throws Exception {
        // A common account at level 1 comes back with isRealNameAuth 1 after the platform's auth.
        assertEquals(1, indulge(passed(platformLogin(login(1, 1, 0, 0, 0, 0)))).getInt("isRealNameAuth"));

        // the link turns the visitor into a common account, the auth marks it verified
        JSONObject visitor = passed(platformLogin(login(10, 1, 0, 0, 0, 0)));
        assertEquals("LoginType_Common", visitor.get("logintype"));
        assertEquals(1, indulge(visitor).getInt("isRealNameAuth"));
    }

    @Test
    public void levelOneFailedAuthOrLinkAppliesIndulgeRules() throws Exception {
        Plugin plugin = new Plugin(1, 1, null);
        // The auth fails and returns no data; with indulge off, the login passes with level 1 kept
        // and no toast.
        assertEquals(1, indulge(passed(after(plugin, login(1, 1, 0, 0, 0, 0)))).getInt("realNameAuthLevel"));
        assertEquals(Arrays.asList("realNameAuth"), plugin.calls);
        assertNull(ShadowToast.getTextOfLatestToast());

        plugin = new Plugin(1, 1, null);
        // A visitor whose link fails, with indulge on at level 1, still passes, but the sdkInfo
        // text is toasted.
        passed(after(plugin, login(10, 1, 0, 1, 1, 0)));
        assertEquals(Arrays.asList("link dianhun"), plugin.calls);
        assertEquals(INFO, ShadowToast.getTextOfLatestToast());

        plugin = new Plugin(1, 1, login(1, 0, 0, 0, 0, 0));
        // At indulge level 2 after a failed auth: two toasts, a logout, then the plugin's login,
        // whose level-0 data is what reaches the game.
        assertEquals(0, indulge(passed(after(plugin, login(1, 1, 0, 1, 2, 0)))).getInt("realNameAuthLevel"));
        assertEquals(Arrays.asList("realNameAuth", "logout", "login"), plugin.calls);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void levelTwoRejectsWithoutPluginAndLogsInAgainAfterFailedAuth() throws Exception {
        // Without a plugin, level 2 unverified fails, with sdkInfo as the message.
        assertEquals(Arrays.asList("1 1 " + INFO), after(null, login(1, 2, 0, 0, 0, 0)).list);

        Plugin plugin = new Plugin(0, 1, login(1, 0, 0, 0, 0, 0));
        // The account is common, so no link is tried; the failed auth leads to a logout and a
        // fresh login.
        assertEquals(0, indulge(passed(after(plugin, login(1, 2, 0, 0, 0, 0)))).getInt("realNameAuthLevel"));
        assertEquals(Arrays.asList("realNameAuth", "logout", "login"), plugin.calls);
    }

    @Test
    public void failedLoginAfterAForcedLogoutReachesTheGameAsAFailure() {
        // When the forced new login is cancelled, the game gets the cancel as a failure, at both
        // level 1 and level 2.
        assertEquals(Arrays.asList("1 1 cancelled"), after(new Plugin(1, 1, null), login(1, 1, 0, 1, 2, 0)).list);
        assertEquals(Arrays.asList("1 1 cancelled"), after(new Plugin(0, 1, null), login(1, 2, 0, 0, 0, 0)).list);
        // the auth verifies the account, whose indulge level then signs it out for good
        assertEquals(Arrays.asList("1 1 no account signed in"), platformLogin(login(1, 1, 0, 1, 2, 0)).list);
    }

    @Test
    public void verifiedAccountsGetOnlyIndulgeRules() throws Exception {
        Plugin plugin = new Plugin(0, 0, null);
        // A verified visitor makes no auth or link call; indulge level 1 only shows a toast.
        passed(after(plugin, login(10, 2, 1, 1, 1, 0)));
        assertEquals(Collections.emptyList(), plugin.calls);
        assertEquals(INFO, ShadowToast.getTextOfLatestToast());

        plugin = new Plugin(0, 0, login(1, 0, 0, 0, 0, 0));
        // Indulge level 2 on a verified account forces a logout and a fresh login, even without an
        // auth.
        assertEquals(0, indulge(passed(after(plugin, login(10, 2, 1, 1, 2, 0)))).getInt("realNameAuthLevel"));
        assertEquals(Arrays.asList("logout", "login"), plugin.calls);

        // Without a plugin, that forced login can't happen, so the game gets a failure with
        // sdkInfo.
        assertEquals(Arrays.asList("1 1 " + INFO), after(null, login(10, 2, 1, 1, 2, 0)).list);
    }

    @Test
    public void logoutStopsHeartbeatForChannel1058Only() {
        LoginIntercept intercept = new LoginIntercept();
        // Forced to true so the test can see whether befor stops it.
        TestSupport.setStatic(DHHeartbeatManager.class, "isStart", true);
        CacheManager.put("dh_channelId", "1058");
        // befor answers false in every case here; only logout on channel 1058 stops the heartbeat.
        assertFalse(intercept.befor(activity, null, "login", null));
        assertTrue(TestSupport.heartbeatStarted());
        assertFalse(intercept.befor(activity, null, "logout", null));
        assertFalse(TestSupport.heartbeatStarted());

        TestSupport.setStatic(DHHeartbeatManager.class, "isStart", true);
        // Any other channel id leaves the heartbeat running through logout.
        CacheManager.put("dh_channelId", "1001");
        assertFalse(intercept.befor(activity, null, "logout", null));
        assertTrue(TestSupport.heartbeatStarted());
    }
}
