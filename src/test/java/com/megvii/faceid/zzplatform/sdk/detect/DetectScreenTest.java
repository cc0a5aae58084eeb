/*
 * Checks what the liveness screen shows and does, apart from verification: camera choice and
 * preview setup, the cover's tip text and progress ring, voice clips and animations for each
 * action, and the exit, back and camera-error paths. Each test opens the screen behind the
 * licence, feeds made-up frames, and then reads state through Robolectric shadows: the canvas the
 * cover draws on, the media players created and the latest dialog.
 */
package com.megvii.faceid.zzplatform.sdk.detect;

import static com.megvii.faceid.zzplatform.sdk.FaceIdTestSupport.FACE;
import static com.megvii.faceid.zzplatform.sdk.FaceIdTestSupport.FACE_MOVED;
import static com.megvii.faceid.zzplatform.sdk.FaceIdTestSupport.NO_FACE;
import static com.megvii.faceid.zzplatform.sdk.FaceIdTestSupport.assertUserCancelOnce;
import static com.megvii.faceid.zzplatform.sdk.FaceIdTestSupport.callbacks;
import static com.megvii.faceid.zzplatform.sdk.FaceIdTestSupport.feed;
import static com.megvii.faceid.zzplatform.sdk.FaceIdTestSupport.openBehindLicence;
import static com.megvii.faceid.zzplatform.sdk.FaceIdTestSupport.openDetectScreen;
import static com.megvii.faceid.zzplatform.sdk.FaceIdTestSupport.openedCamera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.dorrobex.faceid.zhaofei.R;
import com.megvii.faceid.zzplatform.sdk.device.LogStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The liveness screen's camera, cover, prompts and dialogs, through DetectActivity. */
@RunWith(RobolectricTestRunner.class)
public class DetectScreenTest {


    /** The cover as drawn now: its arcs (the ring) and its text (the tip). */
    private static ShadowCanvas cover(DetectActivity activity) {
        // Draws the cover into an offscreen bitmap of its own size, so the shadow canvas records
        // its draw calls.
        View cover = activity.findViewById(R.id.livess_layout_coverview);
        Canvas canvas = new Canvas(Bitmap.createBitmap(cover.getWidth(), cover.getHeight(), Bitmap.Config.ARGB_8888));
        cover.draw(canvas);
        return shadowOf(canvas);
    }

    private static void assertCover(DetectActivity activity, String tip, float ring) {
        ShadowCanvas cover = cover(activity);
        // Only the first text and the first arc are checked, so the tip and the ring must be the
        // first of each that the cover draws.
        assertEquals(tip, cover.getDrawnTextEvent(0).text);
        assertEquals(ring, cover.getDrawnArc(0).sweepAngle, 0.01f);
        if (ring > 0) {
            assertEquals(0xFF38B0E8, cover.getDrawnArc(0).paint.getColor());
        }
    }

    private static void assertCameraError(DetectActivity activity) {
        // Expects the platform AlertDialog, not the screen's own dialog; tapping its positive
        // button and running the looper must finish the activity.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("打开摄像头失败", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenOpensWithTheFrontCameraPreviewOnTheTextureView() throws Exception {
        // One action is enough, since only the camera setup is checked.
        openBehindLicence(1);
        DetectActivity activity = openDetectScreen();
        View texture = activity.findViewById(R.id.liveness_layout_textureview);
        assertEquals(View.VISIBLE, texture.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.liveness_layout_cameraView).getVisibility());
        // Id 1 is the front camera registered by openDetectScreen, so the screen chose the front
        // one.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        Camera camera = openedCamera(activity);
        assertTrue(shadowOf(camera).isPreviewing());
        // This fits the 270-degree sensor orientation that openDetectScreen gives the front
        // camera.
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        // The preview size matches the 640 by 480 size the test frames are built for.
        assertEquals(640, camera.getParameters().getPreviewSize().width);
        // The landscape frames stand upright: the preview is 4:3 tall.
        assertEquals(texture.getLayoutParams().width * 4 / 3, texture.getLayoutParams().height);
    }

    @Test
    public void noFaceGivesTheMirrorTipEvenAfterAFrameFromBeforeTheDetectorWasReady() throws Exception {
        openBehindLicence(1);
        DetectActivity activity = openDetectScreen();
        // On a device the engine may answer after the preview's first frames.
        Field ready = DetectActivity.class.getDeclaredField("detectorReady");
        ready.setAccessible(true);
        // Forcing the flag off makes the first frame arrive before the detector is ready; that
        // frame must not break the handling of later frames.
        ready.set(activity, false);
        feed(activity, NO_FACE);
        // Once the detector is ready, a frame without a face gives the mirror tip with an empty
        // ring, and the log shows mirror result 1 but no pass.
        activity.onDetectorReady();
        feed(activity, NO_FACE);
        assertCover(activity, activity.getString(R.string.remind_live_look_mirrot_alignment_1), 0);
        String log = LogStore.toJson();
        assertTrue(log.contains("\"enter_mirror\"") && log.contains("\"mirror_result\":1"));
        assertFalse(log.contains("\"pass_mirror\""));
    }

    @Test
    public void tipsPromptsSoundsAndTheRingFollowTheActions() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every clip reports a 200 ms duration, and each player created is recorded in order for
        // the checks below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        openBehindLicence(1, 3);
        DetectActivity activity = openDetectScreen();
        ImageView animation = (ImageView) activity.findViewById(R.id.image_animation);
        // A frame with no face comes first; the face frame then passes the mirror.
        feed(activity, NO_FACE);
        feed(activity, FACE);
        // Mirror passed: 198 degrees, the first action's prompt, its clip and its animation.
        assertCover(activity, activity.getString(R.string.remind_action_live_action_type_1), 198);
        // The newest player holds the clip that was just started.
        assertEquals(R.raw.meglive_eye_blink_m4a, players.get(players.size() - 1).getSourceResId());
        assertEquals(View.VISIBLE, animation.getVisibility());
        assertEquals(R.drawable.liveness_eye_open_closed, shadowOf(animation.getDrawable()).getCreatedFromResId());

        feed(activity, FACE_MOVED);
        // One of two actions done: 198 + 162 / 2; "well done", then the next action's clip.
        assertCover(activity, activity.getString(R.string.remind_action_live_action_type_3), 279);
        ShadowMediaPlayer wellDone = players.get(players.size() - 1);
        assertEquals(R.raw.meglive_well_done_m4a, wellDone.getSourceResId());
        // The next action's clip starts only when the current clip completes, so completion is
        // triggered by hand here.
        wellDone.invokeCompletionListener();
        assertEquals(R.raw.meglive_yaw_m4a, players.get(players.size() - 1).getSourceResId());
        assertEquals(R.drawable.liveness_head_shake, shadowOf(animation.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backReportsUserCancelOnceEvenWithThePauseThatFollows() throws Exception {
        openBehindLicence(1);
        DetectActivity activity = openDetectScreen();
        // onKeyDown returns true, so the screen handles back itself.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The pause that follows finishing must not report a second cancel.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
        assertTrue(activity.isFinishing());
        assertUserCancelOnce();
    }

    @Test
    public void closeAsksFirstThenCancelsOrStays() throws Exception {
        openBehindLicence(1);
        DetectActivity activity = openDetectScreen();
        View close = activity.findViewById(R.id.ll_detect_close);
        close.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认退出吗", ((android.widget.TextView) dialog.findViewById(R.id.tv_megvii_dialog_title)).getText().toString());
        // On this dialog the exit button only closes the dialog, and the session goes on.
        dialog.findViewById(R.id.tv_megvii_exit).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertTrue(callbacks.isEmpty());

        close.performClick();
        dialog = ShadowDialog.getLatestDialog();
        // The other button ends the session with a single user cancel.
        dialog.findViewById(R.id.tv_megvii_retry).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertUserCancelOnce();
    }

    @Test
    public void aCameraThatWontOpenShowsTheErrorDialog() throws Exception {
        openBehindLicence(1);
        // With no camera registered, opening fails and the error dialog must show.
        ShadowCamera.clearCameraInfo();
        DetectActivity activity = Robolectric.buildActivity(DetectActivity.class).setup().get();
        // Reports the preview surface as available, which leads to the camera open attempt.
        activity.onSurfaceTextureAvailable(null, 640, 480);
        shadowOf(Looper.getMainLooper()).idle();
        assertCameraError(activity);
    }

    @Test
    public void onAListedModelTheErrorDialogShowsWhenNoFrameCameWithinASecond() throws Exception {
        // Sets the device model to one that the screen lists for a one-second check that a frame
        // has arrived.
        ShadowBuild.setModel("vivo X7");
        openBehindLicence(1);
        DetectActivity withFrame = openDetectScreen();
        // A frame that arrives within the second keeps the error dialog away.
        feed(withFrame, NO_FACE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The second screen gets no frame, and its dialog appears only after the second has
        // passed.
        DetectActivity noFrame = openDetectScreen();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertCameraError(noFrame);
    }
}
