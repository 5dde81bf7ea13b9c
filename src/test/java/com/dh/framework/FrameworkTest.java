/*
 * Checks three framework pieces under Robolectric: the device id and how it persists across the
 * in-memory field, the preferences and the cache; the loading dialog that DHHttpCallBack shows
 * from onStart until success or failure; and DHBaseTable's case-insensitive field lookup.
 */
package com.dh.framework;

import static com.dh.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.dh.TestSupport;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHAPPUtils;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHSPUtils;
import com.dh.framework.widget.DHLoadingDialog;
import com.dh.log.base.info.DHBaseTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void deviceIdIsMadeOnceAndOutlivesThePreferences() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String id = DHDeviceUtils.getDeviceMD5(context);
        // 32 lowercase hex characters, the shape of an MD5 digest in hex.
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        assertEquals(id, DHDeviceUtils.getDeviceMD5(context));
        // The id is also stored in preferences under dh_mobileunique.
        assertEquals(id, DHSPUtils.getInstance(context).getString("dh_mobileunique", ""));

        TestSupport.setStatic(DHDeviceUtils.class, "mDeviceId", "");
        DHSPUtils.getInstance(context).setString("dh_mobileunique", "");
        // With both the field and the preference entry cleared, the same id comes back.
        assertEquals(id, DHDeviceUtils.getDeviceMD5(context));

        // a later start: init's background derivation keeps the stored id, which reaches the cache
        TestSupport.setStatic(DHDeviceUtils.class, "mDeviceId", "");
        CacheManager.put("dev_uuid", "");
        // initDeviceId does its work on the executor, so drain must run before the cache is read.
        DHAPPUtils.initDeviceId(context);
        TestSupport.drain();
        assertEquals(id, DHDeviceUtils.getDeviceMD5(context));
        assertEquals(id, CacheManager.getString("dev_uuid"));
    }

    @Test
    public void loadingDialogShowsWhileARequestRuns() {
        Activity activity = TestSupport.activity();
        DHHttpCallBack<String> callBack = new DHHttpCallBack<String>(activity) {
        };
        callBack.onStart();
        // Runs the main-looper post that shows the dialog, so it can be found as the latest
        // dialog.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DHLoadingDialog && dialog.isShowing());
        callBack.onSuccess("ok");
        idle();
        assertFalse(dialog.isShowing());

        callBack.onStart();
        idle();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A failure hides the dialog as well; a null first argument is accepted.
        callBack.onFailure(null, 0, "down");
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void baseTableFindsAFieldWhateverItsCase() {
        assertEquals("RSSI", DHBaseTable.getTag("rssi"));
        // The lookup ignores case and returns the table's own spelling; an unknown name gives an
        // empty string.
        assertEquals("account_id", DHBaseTable.getTag("Account_ID"));
        assertEquals("", DHBaseTable.getTag("unknown"));
    }
}
