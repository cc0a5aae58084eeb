package com.megvii.faceid.zzplatform.sdk.device;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;

/**
 * Opens a camera for the portrait liveness screen and runs its preview.
 */
public class CameraHelper {
    /** The preview size the camera is set to, landscape as the sensor delivers it. */
    public static final int PREVIEW_WIDTH = 640, PREVIEW_HEIGHT = 480;

    /** Index of the opened camera. */
    public int cameraId;
    /**
     * 360 minus the display orientation: the clockwise turn a front camera's frames need to be
     * upright (DetectActivity subtracts 180 for camera 0, the back camera).
     */
    public int cameraAngle;
    private Camera camera;

    public CameraHelper() {
    }

    /** True when one of the device's cameras faces the front. */
    public static boolean hasFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // With no cameras the loop is skipped and the answer is false.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens camera index with a PREVIEW_WIDTH x PREVIEW_HEIGHT preview shown upright in the
     * activity; null when the camera can't be opened.
     */
    public Camera openCamera(Activity activity, int index) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // getCameraInfo and open throw RuntimeException on a bad index or a busy camera; cameraId
        // and cameraAngle keep their old values then.
        try {
            Camera.getCameraInfo(index, info);
            camera = Camera.open(index);
        } catch (RuntimeException e) {
            return null;
        }
        cameraId = index;
        Camera.Parameters params = camera.getParameters();
        params.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
        camera.setParameters(params);
        // Rotation 0 to 3 becomes 0 to 270 degrees.
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        // A front camera's preview is mirrored, so its turn is counted the other way round.
        int orientation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (720 - info.orientation - degrees) % 360 : (info.orientation - degrees + 360) % 360;
        // Example: a front sensor at 270 with the display at 0 gives (720 - 270 - 0) % 360 = 90; a
        // back sensor at 90 also gives 90. 720 keeps the front value positive, since 270 + 270 is
        // below it.
        camera.setDisplayOrientation(orientation);
        // With orientation 90 the frames need a 270 turn clockwise; 0 stays 0.
        cameraAngle = (360 - orientation) % 360;
        return camera;
    }

    /** Frames go to callback; does nothing when no camera is open. */
    public void setPreviewCallback(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setPreviewCallback(callback);
        }
    }

    /** Starts the preview on texture; does nothing when no camera is open. */
    public void startPreview(SurfaceTexture texture) {
        if (camera == null) {
            return;
        }
        try {
            // If the texture can't be set, the preview is not started and the camera stays open.
            camera.setPreviewTexture(texture);
        } catch (IOException e) {
            return;
        }
        camera.startPreview();
    }

    /** Releases the camera; frames still queued are dropped. Safe when none is open. */
    public void closeCamera() {
        if (camera != null) {
            // The callback is cleared before release, so no frame is delivered for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }
}
