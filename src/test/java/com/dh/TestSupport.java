/*
 * Gives the tests reflection helpers that read and write the SDK's private statics, and a reset
 * that puts them back so each test starts from the same state. idle and drain run work queued on
 * the main looper and on the SDK executor, so a test can then assert synchronously. Answers and
 * Records capture what the SDK reports to the game and what it logs.
 */
package com.dh;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.manager.ExecutorManager;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.log.DHLogInit;
import com.dh.log.DHLogBaseInfo;
import com.dh.log.base.info.DHBaseHandler;
import com.dh.platform.channel.google.DHPlatform2google;
import com.dh.update.DHHeartbeatManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.plugin.DianhunWrapper;
import org.cocos2dx.plugin.IAPWrapper;
import org.cocos2dx.plugin.UserWrapper;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * Shared by the tests: the SDK and the plug-ins keep process-wide state, which Robolectric keeps
 * from one test to the next.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Reads a private static by name. A missing or inaccessible field fails the test with
     * AssertionError instead of a checked exception.
     */
    public static Object getStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Same lookup for writing. A value of the wrong type throws IllegalArgumentException, which is
     * not caught here.
     */
    public static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * As at the start of a process: not inited, nobody signed in, billing unpaid, no heartbeat,
     * no device id known.
     */
    public static void reset() {
        // The field names must match the SDK's private statics exactly; a rename there makes every
        // test fail here.
        setStatic(DianhunWrapper.class, "isInit", false);
        setStatic(DianhunWrapper.class, "isLogin", false);
        setStatic(DianhunWrapper.class, "loginType", "");
        setStatic(DHHeartbeatManager.class, "isStart", false);
        setStatic(DHHeartbeatManager.class, "mHeartbeat", null);
        setStatic(DHDeviceUtils.class, "mDeviceId", "");
        // The heartbeat config is emptied, so a test that needs one must put it after reset.
        CacheManager.put("heartbeat", "");
        // null leaves the fake Google platform with no account signed in.
        DHPlatform2google.getInstance().signIn(null);
        DHPlatform2google.getInstance().setPaid(false);
        UserWrapper.lastCode = -1;
        UserWrapper.lastMsg = null;
        IAPWrapper.lastCode = -1;
        IAPWrapper.lastMsg = null;
    }

    public static boolean heartbeatStarted() {
        return (Boolean) getStatic(DHHeartbeatManager.class, "isStart");
    }

    public static Activity activity() {
        // setup() takes the activity through create, start and resume, so it is ready to host
        // dialogs and toasts.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs what was posted to the main looper.
     */
    public static void idle() {
        // Under Robolectric, main-looper posts wait until the looper is idled; this runs every
        // task that is due, including tasks those tasks post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the SDK's executor has run what was posted to it before.
     */
    public static void drain() throws InterruptedException {
        // The 10-second bound turns a stuck executor into a failure instead of a hang. Work that
        // earlier tasks post after this marker is not waited for.
        CountDownLatch done = new CountDownLatch(1);
        ExecutorManager.post(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /**
     * The SDK answers that reach it, each as "requestCode resultCode msg".
     */
    public static class Answers implements IDHSDKCallback {
        /**
         * Kept in arrival order, so tests can compare the whole list and prove there was exactly
         * one answer.
         */
        public final List<String> list = new ArrayList<String>();

        @Override
        public void onDHSDKResult(int requestCode, int resultCode, String msg) {
            list.add(requestCode + " " + resultCode + " " + msg);
        }

        public String last() {
            // Returns null when nothing arrived, so an assertion message shows null instead of
            // throwing.
            return list.isEmpty() ? null : list.get(list.size() - 1);
        }
    }

    /**
     * What DHTrackAgent sends, recorded in place of the game log under its tag "101".
     */
    public static class Records extends DHBaseHandler {
        public final List<String> types = new ArrayList<String>();
        public final List<JSONObject> events = new ArrayList<JSONObject>();

        public static Records register(Context context) {
            Records records = new Records();
            // Uses the same builder as the real game log, with tag 101 and this recorder as the
            // handler; GameLogTest calls it after each test.
            DHLogInit.builder().context(context).tag("101").baseInfo(DHLogBaseInfo.class).register(records).build();
            return records;
        }

        @Override
        public String tag() {
            return "Records";
        }

        @Override
        public void log(String type, String zone, String msg, char level) {
            try {
                // The type is added before parsing, so a non-JSON msg leaves types one entry
                // longer than events when the AssertionError fails the test.
                types.add(type);
                events.add(new JSONObject(msg));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }
}
