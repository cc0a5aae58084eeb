/*
 * Exercises the face-verification start flow under Robolectric. Each test first prepares the SDK
 * with openBehindLicence, then calls FaceIdManager.startDetect and builds GrantActivity from the
 * intent it fires. The tests then click the consent screen's views, the agreement link and the
 * back paths. They check the next started activity, finishing state, toasts, LogStore's JSON and
 * the shared callbacks list. Other tests cover the crash handler startDetect installs, the
 * fingerprint data it schedules, and LoadingActivity's camera check.
 */
package com.megvii.faceid.zzplatform.sdk.grant;

import static com.megvii.faceid.zzplatform.sdk.FaceIdTestSupport.assertUserCancelOnce;
import static com.megvii.faceid.zzplatform.sdk.FaceIdTestSupport.callbacks;
import static com.megvii.faceid.zzplatform.sdk.FaceIdTestSupport.idleUntil;
import static com.megvii.faceid.zzplatform.sdk.FaceIdTestSupport.openBehindLicence;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorrobex.faceid.zhaofei.R;
import com.megvii.apo.FingerprintCollector;
import com.megvii.faceid.zzplatform.sdk.agreement.UserAgreementActivity;
import com.megvii.faceid.zzplatform.sdk.detect.DetectActivity;
import com.megvii.faceid.zzplatform.sdk.device.ErrorCode;
import com.megvii.faceid.zzplatform.sdk.device.LogStore;
import com.megvii.faceid.zzplatform.sdk.loading.LoadingActivity;
import com.megvii.faceid.zzplatform.sdk.manager.FaceIdManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** startDetect and the screens before detection, as the SDK starts them behind the licence. */
@RunWith(RobolectricTestRunner.class)
public class GrantFlowTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Pops the oldest intent the application started that no earlier call has read, so each call
     * consumes one; a null result is how tests prove nothing was started.
     */
    private static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** startDetect as the module calls it on an init success; returns the GrantActivity it opened. */
    private static GrantActivity startDetect() throws Exception {
        // The SDK must be prepared before startDetect is called, as the module does after an init
        // success.
        openBehindLicence(1);
        FaceIdManager.getInstance(app()).startDetect();
        Intent intent = nextStarted();
        // The first intent out must be the consent screen; setup() then drives it through create,
        // start and resume with that same intent, so its extras reach the activity.
        assertEquals(GrantActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GrantActivity.class, intent).setup().get();
    }

    @Test
    public void startDetectLogsInstallsTheCrashHandlerAndOpensGrant() throws Exception {
        // Kept so the finally block can restore it; otherwise the handler startDetect installs
        // would stay the default for later tests in the same JVM.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> reached = new ArrayList<>();
        // This recording handler is in place before startDetect, so the test can show that the
        // newly installed handler passes each crash on to the one it found.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> reached.add(ex));
        try {
            startDetect();
            // startDetect must already have logged both entries before any detection begins.
            assertTrue(LogStore.toJson().contains("\"user_model\""));
            assertTrue(LogStore.toJson().contains("\"init_sdk\""));

            IllegalStateException crash = new IllegalStateException("camera thread died");
            // Invokes the current default handler directly instead of crashing a thread, so the
            // report is written before the next line reads it.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            // The crash report is expected in faceid_crash.log under the app's files directory,
            // holding both the exception message and the log collected so far.
            String report = new String(Files.readAllBytes(
                    new File(app().getFilesDir(), "faceid_crash.log").toPath()), StandardCharsets.UTF_8);
            assertTrue(report.contains("camera thread died"));
            assertTrue(report.contains("\"init_sdk\""));
            // One delivery of the very same object shows the crash was forwarded once and not
            // wrapped or replaced.
            assertEquals(1, reached.size());
            assertSame(crash, reached.get(0));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void beginWithoutAgreementShowsTheToastAndStartsNothing() throws Exception {
        GrantActivity grant = startDetect();
        grant.findViewById(R.id.begin_detect).performClick();
        // The toast has a custom view, so its text is read from tv_agreement_toast rather than
        // from the toast's plain text.
        TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_agreement_toast);
        assertEquals(grant.getString(R.string.agree_toast_text), text.getText().toString());
        assertNull(nextStarted());
        assertFalse(grant.isFinishing());
    }

    @Test
    public void tickingTheBoxThenBeginStartsDetection() throws Exception {
        GrantActivity grant = startDetect();
        // The tap that ticks the agreement goes to the row around the checkbox, not to the box
        // itself.
        grant.findViewById(R.id.linearlayout_checkbox_hot_area).performClick();
        grant.findViewById(R.id.begin_detect).performClick();
        assertEquals(DetectActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(grant.isFinishing());
        // Passing the grant screen must also log start_liveness.
        assertTrue(LogStore.toJson().contains("\"start_liveness\""));
    }

    @Test
    public void agreementLinkOpensThePageAndItsBackCloses() throws Exception {
        GrantActivity grant = startDetect();
        TextView link = (TextView) grant.findViewById(R.id.tv_user_agreement);
        Spanned text = (Spanned) link.getText();
        // The link is a ClickableSpan inside tv_user_agreement's text; calling the first span's
        // onClick does what a tap on the link text does.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
        Intent intent = nextStarted();
        assertEquals(UserAgreementActivity.class.getName(), intent.getComponent().getClassName());

        UserAgreementActivity page = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.web_agreement);
        // The page loads a bundled asset, so the next line also checks that the asset exists and
        // is not empty.
        assertEquals("file:///android_asset/user_agreement.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(page.getAssets().open("user_agreement.html").available() > 0);
        page.findViewById(R.id.ll_bar_left).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void backOrTheBarsBackReportsUserCancel() throws Exception {
        GrantActivity grant = startDetect();
        // A true return means the back key was consumed by the activity and not passed to the
        // default handling.
        assertTrue(grant.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertUserCancelOnce();
        assertTrue(grant.isFinishing());

        // A fresh GrantActivity is opened because the first one is already finishing; the title
        // bar's back must report the same cancel.
        grant = startDetect();
        grant.findViewById(R.id.ll_bar_left).performClick();
        assertUserCancelOnce();
        assertTrue(grant.isFinishing());
    }

    @Test
    public void theFingerprintTaskRunsOnTheScheduler() throws Exception {
        startDetect();
        FingerprintCollector collector = FingerprintCollector.getInstance(app());
        // The collector fills its data on a scheduled task, so the test idles until the data is
        // non-empty; assertTrue fails if idleUntil gives up first.
        assertTrue(idleUntil(() -> !collector.getData().isEmpty()));
        JSONObject data = new JSONObject(collector.getData());
        assertEquals(app().getPackageName(), data.getString("package"));
    }

    @Test
    public void loadingWithoutCamerasReportsDeviceNotSupportedAndCloses() throws Exception {
        openBehindLicence(1);
        // Both camera features are switched off so that the device reports no camera at all.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, false);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertTrue(idleUntil(() -> !callbacks.isEmpty()));
        // The first JSON of the first callback must carry 50000 plus DEVICE_NOT_SUPPORT's code.
        assertEquals(50000 + ErrorCode.DEVICE_NOT_SUPPORT.getCode(), callbacks.get(0)[0].getInt("code"));
        assertTrue(loading.isFinishing());

        // callbacks is shared static state, so it is emptied before the second half checks that
        // nothing new arrives.
        callbacks.clear();
        // With only the front camera present again, LoadingActivity must stay open and report
        // nothing.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertFalse(loading.isFinishing());
        assertTrue(callbacks.isEmpty());
    }
}
