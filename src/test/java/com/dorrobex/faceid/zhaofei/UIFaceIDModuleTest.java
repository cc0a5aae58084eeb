/*
 * Drives the module as a page script would, against a local test server, and checks what reaches
 * the script callback. setUp clears the SDK singletons, the logs and the collected callbacks, so
 * nothing from a previous test leaks in. The permissions a test grants decide how far init gets.
 * With none, init stops at the camera check. With both, it reaches the config server and, for an
 * issued token, the licence step.
 */
package com.dorrobex.faceid.zhaofei;

import static com.megvii.faceid.zzplatform.sdk.FaceIdTestSupport.callbacks;
import static com.megvii.faceid.zzplatform.sdk.FaceIdTestSupport.grantPermissions;
import static com.megvii.faceid.zzplatform.sdk.FaceIdTestSupport.idleUntil;
import static com.megvii.faceid.zzplatform.sdk.FaceIdTestSupport.openFaceID;
import static com.megvii.faceid.zzplatform.sdk.FaceIdTestSupport.reset;
import static com.megvii.faceid.zzplatform.sdk.FaceIdTestSupport.server;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.megvii.faceid.auth.LicenseManager;
import com.megvii.faceid.zzplatform.sdk.detect.DetectConfig;
import com.megvii.faceid.zzplatform.sdk.device.ErrorCode;
import com.megvii.faceid.zzplatform.sdk.device.IdProvider;
import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** openFaceID and the sync calls as a page script makes them, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UIFaceIDModuleTest {

    @Before
    public void setUp() throws Exception {
        reset();
        server();
    }

    /**
     * Returns the error half of the first callback after asserting that its status is false; the
     * test fails if no callback arrives within idleUntil's ten seconds.
     */
    private JSONObject openAndWaitForError(String token) throws Exception {
        openFaceID(token);
        assertTrue(idleUntil(() -> !callbacks.isEmpty()));
        JSONObject[] callback = callbacks.get(0);
        assertFalse(callback[0].getBoolean("status"));
        return callback[1];
    }

    @Test
    public void syncCallsReturnTheSdkStrings() {
        // The sync methods return at once without a callback, so a bare activity and web view are
        // all they need.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UIFaceIDModule module = new UIFaceIDModule(new UZWebView(activity));
        assertEquals("FaceIDZFAC 1.2.1A", module.jsmethod_getSdkVersion_sync(null).toString());
        assertEquals("4c21b9fd484d72f6771d06dcc78c7bc175669826,26,20180830161333",
                module.jsmethod_getSdkBuildInfo_sync(null).toString());
    }

    @Test
    public void emptyTokenIsRejected() throws Exception {
        // No permissions are granted, yet the token error is reported, so the token is checked
        // before the permission checks.
        JSONObject err = openAndWaitForError("");
        assertEquals(-1, err.getInt("code"));
        assertEquals("bizToken is null", err.getString("msg"));
    }

    @Test
    public void unknownTokenIsRefusedByTheConfigServer() throws Exception {
        // Permissions are granted so init gets past its checks to the config server, whose 400
        // status and raw body become the error code and message.
        grantPermissions();
        JSONObject err = openAndWaitForError("not-issued");
        assertEquals(400, err.getInt("code"));
        assertEquals("{\"error\":\"BAD_ARGUMENTS: biz_token\"}", err.getString("msg"));
    }

    @Test
    public void issuedTokenKeepsTheSettingsAndEndsAtTheLicence() throws Exception {
        grantPermissions();
        // This token carries live mode 2 and actions 1 and 3; the assertions show those were
        // stored even though init then stops with 403.
        String token = server().issueToken(2, 1, 3);
        JSONObject err = openAndWaitForError(token);
        assertEquals(403, err.getInt("code"));
        assertEquals(token, IdProvider.getBizToken(RuntimeEnvironment.getApplication()));
        assertEquals(2, DetectConfig.getInstance().getLiveMode());
        assertArrayEquals(new int[]{1, 3}, DetectConfig.getInstance().getActions());
        // The licence failure ends init with this single report.
        assertEquals(1, callbacks.size());
    }

    @Test
    public void missingPermissionsAreReportedInOrder() throws Exception {
        String token = server().issueToken(2, 1);
        assertEquals(ErrorCode.NO_CAMERA_PERMISSION.getCode(), openAndWaitForError(token).getInt("code"));
        callbacks.clear();
        // With the camera granted, the next missing permission, storage, is reported, with both
        // code and message taken from ErrorCode.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        JSONObject err = openAndWaitForError(token);
        assertEquals(ErrorCode.NO_WRITE_EXTERNAL_STORAGE_PERMISSION.getCode(), err.getInt("code"));
        assertEquals(ErrorCode.NO_WRITE_EXTERNAL_STORAGE_PERMISSION.getMessage(), err.getString("msg"));
    }

    @Test
    public void grantWithMissingInputReportsOnceAndSendsNothing() throws Exception {
        List<Integer> errors = new ArrayList<>();
        LicenseManager manager = LicenseManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setCallback(new LicenseManager.LicenseCallback() {
            @Override
            public void onSuccess(String license) {
                errors.add(0);
            }

            @Override
            public void onError(int errorCode, String message) {
                errors.add(errorCode);
            }
        });
        // An empty second argument must fail with a single onError of -1 and no onSuccess.
        manager.requestGrant("token", "");
        // Sleeps so any background work can finish, then runs the main looper so that callbacks
        // posted to it are delivered before the list is checked.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(-1), errors);
    }
}
