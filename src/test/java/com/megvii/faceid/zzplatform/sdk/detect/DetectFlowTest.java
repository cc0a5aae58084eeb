/*
 * Runs whole liveness sessions from behind the licence step. openBehindLicence leaves init stopped
 * at the licence with an issued token, openDetectScreen opens the camera screen, and feed pushes
 * made-up preview frames through the worker and main loopers. Results are read from the event log
 * and from the script callback. Callback codes are offset by 50000, as in 53003 for the server's
 * 3003. EventFactory.retryCount decides between a retry dialog and a reported failure.
 */
package com.megvii.faceid.zzplatform.sdk.detect;

import static com.megvii.faceid.zzplatform.sdk.FaceIdTestSupport.FACE;
import static com.megvii.faceid.zzplatform.sdk.FaceIdTestSupport.FACE_MOVED;
import static com.megvii.faceid.zzplatform.sdk.FaceIdTestSupport.callbacks;
import static com.megvii.faceid.zzplatform.sdk.FaceIdTestSupport.feed;
import static com.megvii.faceid.zzplatform.sdk.FaceIdTestSupport.frame;
import static com.megvii.faceid.zzplatform.sdk.FaceIdTestSupport.idleUntil;
import static com.megvii.faceid.zzplatform.sdk.FaceIdTestSupport.openBehindLicence;
import static com.megvii.faceid.zzplatform.sdk.FaceIdTestSupport.openDetectScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.dorrobex.faceid.zhaofei.R;
import com.megvii.faceid.zzplatform.sdk.device.ErrorCode;
import com.megvii.faceid.zzplatform.sdk.device.IdProvider;
import com.megvii.faceid.zzplatform.sdk.device.LogStore;
import com.megvii.faceid.zzplatform.sdk.event.EventFactory;
import com.megvii.faceid.zzplatform.sdk.grant.GrantActivity;
import com.megvii.liveness.action.result.DetectResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Detection and verification through DetectActivity and InitManager, with frames made here. */
@RunWith(RobolectricTestRunner.class)
public class DetectFlowTest {

    /**
     * A uniformly dark frame, luma 10 everywhere, used to lose the face.
     */
    private static final byte[] DARK = frame(10, 10);

    private static boolean logged(String text) {
        return LogStore.toJson().contains(text);
    }

    private static JSONObject awaitCallback() throws Exception {
        assertTrue(idleUntil(() -> !callbacks.isEmpty()));
        return callbacks.get(0)[0];
    }

    private static DetectActivity screen(int... actions) throws Exception {
        openBehindLicence(actions);
        return openDetectScreen();
    }

    /** Passes the mirror, then fails by losing the face: the server answers 3003. */
    private static DetectActivity failDetection() throws Exception {
        // With one action, a face frame passes the mirror and the dark frame then fails the
        // session.
        DetectActivity activity = screen(1);
        feed(activity, FACE);
        feed(activity, DARK);
        assertTrue(idleUntil(() -> logged("\"fail_cert\"")));
        return activity;
    }

    @Test
    public void faceInPlacePassesTheMirrorEachActionIsDoneAndThePassIsVerified() throws Exception {
        DetectActivity activity = screen(1, 3);
        feed(activity, FACE);
        assertTrue(logged("\"pass_mirror\""));
        // A second steady frame must not yet get action 3 logged.
        feed(activity, FACE);
        assertFalse(logged("\"action_type\":3"));
        // Only the changed face gets action 3 into the log.
        feed(activity, FACE_MOVED);
        assertTrue(logged("\"action_type\":3"));
        // The last frame completes the session; the verified pass arrives as 51000 SUCCESS and the
        // screen finishes.
        feed(activity, FACE);
        JSONObject result = awaitCallback();
        assertTrue(result.getBoolean("status"));
        assertEquals(51000, result.getInt("code"));
        assertEquals("SUCCESS", result.getString("msg"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedDetectionOffersARetryThatGoesBackToGrantAndTheNextSessionOffersItsOwn() throws Exception {
        failDetection();
        // While retries remain, a failure shows a dialog instead of reporting to the script.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_megvii_retry).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GrantActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, EventFactory.retryCount);
        assertTrue(callbacks.isEmpty());

        // Opening FaceID again starts a new session, so the retry taken above does not stop this
        // session from offering its own dialog.
        failDetection();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(callbacks.isEmpty());
    }

    @Test
    public void endingAfterAFailOrRunningOutOfRetriesReportsTheFailure() throws Exception {
        failDetection();
        // Exit on the dialog reports the failure, 50000 plus the server's 3003, and sets the retry
        // count back to 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_megvii_exit).performClick();
        assertEquals(53003, awaitCallback().getInt("code"));
        assertEquals(0, EventFactory.retryCount);

        openBehindLicence(1);
        // Set after the session is opened, marking the retry as already used, so the next failure
        // goes straight to the script with no dialog.
        EventFactory.retryCount = 1;
        DetectActivity activity = openDetectScreen();
        feed(activity, FACE);
        feed(activity, DARK);
        assertEquals(53003, awaitCallback().getInt("code"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void verifyRefusedForAnUnknownTokenReportsBizTokenDenied() throws Exception {
        openBehindLicence(1);
        // Replaces the stored token after init, so verification carries a token the server never
        // issued.
        IdProvider.save(RuntimeEnvironment.getApplication(), "not-issued");
        DetectActivity activity = openDetectScreen();
        feed(activity, FACE);
        // With one action, a face followed by a changed face is enough to reach verification.
        feed(activity, FACE_MOVED);
        assertEquals(50000 + ErrorCode.BIZ_TOKEN_DENIED.getCode(), awaitCallback().getInt("code"));
    }

    @Test
    public void otherVerifyRefusalsAndUnreadableAnswersReportTheirErrorOrUnknown() throws Exception {
        DetectActivity activity = screen(1);
        // Calls the verify handlers directly with a made-up response and skips the frames; a 403
        // with a readable error reports that error string, with 50000 added to the status as the
        // code.
        activity.onVerifyFailed("t", 403, response(403, "{\"error\":\"EXPIRED_TOKEN\"}"));
        assertEquals(50403, callbacks.get(0)[0].getInt("code"));
        assertEquals("EXPIRED_TOKEN", callbacks.get(0)[0].getString("msg"));
        // Each of these has no usable error field or is not an expected answer, and each one must
        // map to UNKNOWN_ERROR.
        for (DetectResult result : new DetectResult[]{response(400, "{}"), response(500, "{\"error\":\"X\"}"),
                response(-1, "timeout exception"), response(200, "{}")}) {
            callbacks.clear();
            activity = screen(1);
            if (result.getStatusCode() == 200) {
                activity.onVerifySuccess("t", 200, result);
            } else {
                activity.onVerifyFailed("t", result.getStatusCode(), result);
            }
            assertEquals(50000 + ErrorCode.UNKNOWN_ERROR.getCode(), callbacks.get(0)[0].getInt("code"));
            assertTrue(activity.isFinishing());
        }
    }

    private static DetectResult response(int status, String body) {
        DetectResult result = new DetectResult();
        result.setResponse(status, body);
        return result;
    }
}
