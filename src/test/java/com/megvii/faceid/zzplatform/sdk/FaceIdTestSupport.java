package com.megvii.faceid.zzplatform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.dorrobex.faceid.zhaofei.UIFaceIDModule;
import com.megvii.apo.ApoManager;
import com.megvii.apo.FingerprintCollector;
import com.megvii.faceid.auth.LicenseManager;
import com.megvii.faceid.zzplatform.sdk.detect.DetectActivity;
import com.megvii.faceid.zzplatform.sdk.device.ErrorCode;
import com.megvii.faceid.zzplatform.sdk.device.LogStore;
import com.megvii.faceid.zzplatform.sdk.manager.FaceIdManager;
import com.megvii.liveness.action.codec.LivenessEngine;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.VendorServer;

/**
 * Shared by the FaceID tests: the server stand-in with the SDK's hosts pointed at it, the SDK's
 * singletons made anew for each test's application, the main looper run as the host runs it,
 * and preview frames for the engine stand-in.
 */
public final class FaceIdTestSupport {

    public static final int WIDTH = 640;
    public static final int HEIGHT = 480;

    /**
     * One server for the whole JVM, made lazily and never reset between tests.
     */
    private static VendorServer server;

    /** Each JSON the module hands to the script: {ret, err} (err null for a success). */
    public static final List<JSONObject[]> callbacks = new CopyOnWriteArrayList<>();

    public static VendorServer server() throws Exception {
        if (server == null) {
            server = new VendorServer();
            // Set only when the server is first made; both hosts then point at it for every later
            // test.
            System.setProperty("faceid.api.host", server.url());
            System.setProperty("faceid.grant.host", server.url());
        }
        return server;
    }

    /** Call first in each test: a new application gets new SDK singletons and empty logs. */
    public static void reset() throws Exception {
        // Each listed class must declare a static field named "instance", or getDeclaredField
        // throws and every test fails here.
        for (Class<?> type : new Class<?>[]{FaceIdManager.class, LicenseManager.class, LivenessEngine.class,
                ApoManager.class, FingerprintCollector.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Log and callback assertions then see only this test's entries.
        LogStore.clear();
        callbacks.clear();
    }

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until done holds, 10 seconds at most; returns done's value. */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // 10000 ms deadline; on timeout this returns false instead of throwing, so callers assert
        // on it.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep lets other threads post to the main looper between idles.
            Thread.sleep(5);
        }
        // Checked again so a condition that came true on the last pass still counts.
        return done.getAsBoolean();
    }

    /** The module's one callback is the success that reports USER_CANCEL. */
    public static void assertUserCancelOnce() throws JSONException {
        assertEquals(1, callbacks.size());
        JSONObject ret = callbacks.get(0)[0];
        assertTrue(ret.getBoolean("status"));
        // Success callbacks carry 50000 plus the SDK error code; 53003 is 3003 reported that way.
        assertEquals(50000 + ErrorCode.USER_CANCEL.getCode(), ret.getInt("code"));
        assertEquals(ErrorCode.USER_CANCEL.getMessage(), ret.getString("msg"));
    }

    /** Calls jsmethod_openFaceID as a page script would, with this token. */
    public static UIFaceIDModule openFaceID(String bizToken) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UIFaceIDModule module = new UIFaceIDModule(new UZWebView(activity));
        JSONObject args = new JSONObject();
        args.put("bizToken", bizToken);
        module.jsmethod_openFaceID(new UZModuleContext(activity, args,
                (ret, err, delete) -> callbacks.add(new JSONObject[]{ret, err})));
        return module;
    }

    /**
     * Resets, grants the permissions and opens FaceID with a token the server issued (live mode
     * 2 with these actions); the licence refusal ends init, having stored the token and kept the
     * settings. Tests then start behind the licence with FaceIdManager's startDetect, as the
     * module does on an init success. The refusal is cleared from callbacks.
     */
    public static UIFaceIDModule openBehindLicence(int... actions) throws Exception {
        reset();
        grantPermissions();
        UIFaceIDModule module = openFaceID(server().issueToken(2, actions));
        // Fails unless init ends, within 10 seconds, in a callback with a non-null err.
        if (!idleUntil(() -> !callbacks.isEmpty()) || callbacks.get(0)[1] == null) {
            throw new AssertionError("init did not end in the licence refusal");
        }
        callbacks.clear();
        return module;
    }

    /** Frames for the engine stand-in: no face, a face in place, and the face clearly changed. */
    public static final byte[] NO_FACE = frame(100, 100);
    public static final byte[] FACE = frame(150, 60);
    public static final byte[] FACE_MOVED = frame(190, 60);

    /** An NV21 frame whose face area (the centre third) has luma face and the rest background. */
    public static byte[] frame(int face, int background) {
        // NV21 is a full-size luma plane then half as many chroma bytes: 640 * 480 * 3 / 2 =
        // 460800, of which the first 307200 are luma.
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        // 128 leaves the chroma neutral; the loop below overwrites only the luma plane.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                // The face box is x 213 to 425 and y 160 to 319, from 640 / 3 and 480 / 3.
                boolean inFace = x >= WIDTH / 3 && x < WIDTH * 2 / 3 && y >= HEIGHT / 3 && y < HEIGHT * 2 / 3;
                // Values over 127 wrap to negative bytes with the same bits: 150 is stored as
                // -106.
                frame[y * WIDTH + x] = (byte) (inFace ? face : background);
            }
        }
        return frame;
    }

    /**
     * Gives the device a back and a front camera and opens the liveness screen as GrantActivity
     * does, its preview surface ready.
     */
    public static DetectActivity openDetectScreen() throws Exception {
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Id 0 is back and id 1 is front; the screen tests expect camera 1 to be opened.
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            // Both cameras report 270; the screen test expects a display orientation of 90 from
            // this.
            info.orientation = 270;
            ShadowCamera.addCameraInfo(id, info);
        }
        DetectActivity activity = Robolectric.buildActivity(DetectActivity.class).setup().get();
        // Called directly with a null texture in place of the surface callback; the size matches
        // the frames made here.
        activity.onSurfaceTextureAvailable(null, WIDTH, HEIGHT);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Delivers a preview frame as the camera does and waits until the screen has handled it. */
    public static void feed(Activity detectActivity, byte[] frame) throws Exception {
        shadowOf(openedCamera(detectActivity)).invokePreviewCallback(frame);
        // Reads the private field workerHandler, so renaming it breaks every frame test.
        Field worker = detectActivity.getClass().getDeclaredField("workerHandler");
        worker.setAccessible(true);
        // The worker looper runs first, since the frame is handled there, then the main looper for
        // what the worker posted.
        shadowOf(((Handler) worker.get(detectActivity)).getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The camera that an activity's CameraHelper opened, to deliver frames through. */
    public static Camera openedCamera(Activity detectActivity) throws Exception {
        Field helperField = detectActivity.getClass().getDeclaredField("cameraHelper");
        helperField.setAccessible(true);
        Object helper = helperField.get(detectActivity);
        // Returns the first field of type Camera; a helper without one fails with an
        // AssertionError.
        for (Field field : helper.getClass().getDeclaredFields()) {
            if (field.getType() == Camera.class) {
                field.setAccessible(true);
                return (Camera) field.get(helper);
            }
        }
        throw new AssertionError("no camera field");
    }
}
