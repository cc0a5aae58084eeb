/*
 * Runs one face liveness session on screen: it opens the camera, feeds preview frames to a
 * detector on a background thread, guides the user with tips, sounds and a progress ring, then
 * verifies the result and reports the outcome. Frames go from onPreviewFrame to a worker Handler,
 * which calls InitManager.detect. InitManager answers through the DetectListener callbacks: mirror
 * results, then action results, then one final result, which starts verification. Shared flags
 * (previewBusy, detectDone, detectorReady, finishing) decide whether frames are admitted and
 * whether an outcome has already been reported. With isVideoRecord returning false, the
 * TextureView and CameraHelper path is the one taken.
 */
package com.megvii.faceid.zzplatform.sdk.detect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.megvii.apo.FingerprintCollector;
import com.megvii.faceid.zzplatform.sdk.R;
import com.megvii.faceid.zzplatform.sdk.data.CameraInfo;
import com.megvii.faceid.zzplatform.sdk.event.EventFactory;
import com.megvii.faceid.zzplatform.sdk.init.InitManager;
import com.megvii.faceid.zzplatform.sdk.media.encoder.DetectCallback;
import com.megvii.faceid.zzplatform.sdk.media.encoder.Encoder;
import com.megvii.faceid.zzplatform.sdk.media.encoder.ScreenRecorder;
import com.megvii.faceid.zzplatform.sdk.media.encoder.VideoEncoder;
import com.megvii.faceid.zzplatform.sdk.device.AnimationHelper;
import com.megvii.faceid.zzplatform.sdk.device.ActivityUtils;
import com.megvii.faceid.zzplatform.sdk.device.CameraHelper;
import com.megvii.faceid.zzplatform.sdk.device.DeviceModels;
import com.megvii.faceid.zzplatform.sdk.device.DialogHelper;
import com.megvii.faceid.zzplatform.sdk.device.ErrorCode;
import com.megvii.faceid.zzplatform.sdk.device.IdProvider;
import com.megvii.faceid.zzplatform.sdk.device.Logger;
import com.megvii.faceid.zzplatform.sdk.device.LogStore;
import com.megvii.faceid.zzplatform.sdk.device.RawResourceReader;
import com.megvii.faceid.zzplatform.sdk.device.ResultHelper;
import com.megvii.faceid.zzplatform.sdk.device.ResultMapper;
import com.megvii.faceid.zzplatform.sdk.device.SoundPlayer;
import com.megvii.faceid.zzplatform.sdk.device.WindowHelper;
import com.megvii.faceid.zzplatform.sdk.grant.GrantActivity;
import com.megvii.faceid.zzplatform.sdk.manager.FaceIdCore;
import com.megvii.faceid.zzplatform.sdk.view.CameraGLView;
import com.megvii.faceid.zzplatform.sdk.view.CoverView;
import com.megvii.liveness.action.codec.LivenessEngine;
import com.megvii.liveness.action.result.DetectResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that implements the camera preview, TextureView surface, detector and GL camera-open
 * callbacks itself, so every camera and detector event is handled inside this class.
 */
public class DetectActivity extends Activity implements Camera.PreviewCallback, TextureView.SurfaceTextureListener, DetectListener, CameraGLView.ICameraOpenCallBack {
    private static final String TAG = "DetectActivity";
    public static final String EXTRA_GL_EXTENSIONS = "gl_extensions";

    private FaceIdCore manager;
    private DetectConfig sdkConfig;

    private CameraHelper cameraHelper;
    private CoverView coverView;
    private LinearLayout leftBar;
    private LinearLayout closeButton;
    private Handler mainHandler;

    private TextureView textureView;
    private SoundPlayer soundPlayer;
    private DialogHelper dialogHelper;

    /**
     * Set once the TextureView surface exists; startPreview does nothing until it is true.
     */
    private boolean surfaceReady = false;
    /**
     * Handler on the "worker" HandlerThread created in initViews; detection runs here instead of
     * on the preview callback thread.
     */
    private Handler workerHandler = null;
    /**
     * Guards against reporting an outcome twice: cancelLiveness does nothing once this is set, so
     * onPause after a success, error or retry does not also report a user cancel.
     */
    private boolean finishing = false;

    private ImageView animationView;
    private AnimationHelper animator;

    private DetectCallback recorder;
    private AlertDialog resultDialog;

    private CameraGLView glView;
    private CameraInfo camInfo;
    private int previewWidth;
    private int previewHeight;
    private int[] screenSize;
    private String bizToken;
    private int liveMode;
    /**
     * First preview buffer seen; scheduleCameraTimeout only checks whether it is still null to
     * decide that the camera produced no frames.
     */
    private byte[] firstFrame;

    /**
     * Launches this activity with the given GL extension string stored under EXTRA_GL_EXTENSIONS.
     */
    public static void start(Context ctx, String glExt) {
        Intent intent = new Intent(ctx, DetectActivity.class);
        intent.putExtra(EXTRA_GL_EXTENSIONS, glExt);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait so the rotation passed to detect stays consistent with
        // the camera angle.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.camera_preview);
        WindowHelper.setFullScreen(this);
        WindowHelper.keepScreenOn(this);

        initState();
        initViews();
        initListeners();
    }

    private void initListeners() {
    }

    private void initViews() {
        // 255 maps to a window brightness of 1.0, full brightness while the face is lit by the
        // screen; onDestroy returns control to the system setting.
        setScreenBrightness(255);
        dialogHelper = new DialogHelper(this);
        soundPlayer = new SoundPlayer(this);

        manager = FaceIdCore.getInstance();
        sdkConfig = DetectConfig.getInstance();
        bizToken = IdProvider.getBizToken(manager.getContext());
        camInfo = IdProvider.getCameraInfo(manager.getContext());
        liveMode = camInfo.getLiveMode();
        previewWidth = camInfo.getPreviewWidth();
        previewHeight = camInfo.getPreviewHeight();
        screenSize = camInfo.getScreenSize();

        InitManager.getInstance().setListener(this);
        // Preview height is passed before width. Passing this activity as listener means detector
        // readiness, results and verification all arrive through the DetectListener methods below.
        InitManager.getInstance().init(bizToken, previewHeight, previewWidth, screenSize,
                RawResourceReader.readRaw(manager.getContext(), R.raw.meg_facerect),
                RawResourceReader.readRaw(manager.getContext(), R.raw.meg_facelandmark),
                RawResourceReader.readRaw(manager.getContext(), R.raw.meg_action));

        mainHandler = new Handler();
        ActivityUtils.addActivity(this);
        leftBar = (LinearLayout) findViewById(R.id.ll_bar_left);
        leftBar.setOnClickListener(backClickListener);
        closeButton = (LinearLayout) findViewById(R.id.ll_detect_close);
        closeButton.setOnClickListener(backClickListener);

        glView = (CameraGLView) findViewById(R.id.liveness_layout_cameraView);
        textureView = (TextureView) findViewById(R.id.liveness_layout_textureview);

        if (isVideoRecord()) {
            Logger.debug(TAG, "is VideoRecord");
            glView.setVisibility(View.VISIBLE);
            glView.setPreviewCallback(this);
            glView.setICameraOpenCallBack(this);
        } else {
            Logger.debug(TAG, "is not VideoRecord");
            textureView.setVisibility(View.VISIBLE);
            textureView.setSurfaceTextureListener(this);
        }
        coverView = (CoverView) findViewById(R.id.livess_layout_coverview);
        // The runnable reads animationView, which is assigned further down in this method; the one
        // second delay also lets coverView lay out so getImageY returns a measured position.
        coverView.postDelayed(new Runnable() {
            @Override
            public void run() {
                float imageY = coverView.getImageY();
                Logger.debug("anim", "y = " + imageY);
                animationView.setY(imageY);
            }
        }, 1000L);

        cameraHelper = new CameraHelper();
        // A dedicated looper thread for detection; onPause clears its queue and onDestroy quits
        // its looper.
        HandlerThread handlerThread = new HandlerThread("worker");
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper());

        animationView = (ImageView) findViewById(R.id.image_animation);
        animator = new AnimationHelper(this, animationView);
    }

    private boolean isVideoRecord() {
        return false;
    }

    /**
     * Shared by the left bar and the close button: it asks for confirmation, and only the
     * confirming button ends the session as a user cancel; the other one just closes the dialog.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resultDialog = dialogHelper.showConfirmDialog(R.layout.dialog_check_result,
                    "确认退出吗", "确认", "取消",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (resultDialog != null) {
                                resultDialog.dismiss();
                            }
                            cancelLiveness();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (resultDialog != null) {
                                resultDialog.dismiss();
                            }
                        }
                    });
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (isVideoRecord()) {
            // GL path only: it prefers camera id 1 and falls back to 0 when the device has no
            // front camera.
            glView.cameraId = 1;
            if (!CameraHelper.hasFrontCamera()) {
                glView.cameraId = 0;
            }
            glView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isVideoRecord()) {
            glView.setICameraOpenCallBack(null);
            glView.onPause();
        } else if (cameraHelper != null) {
            cameraHelper.closeCamera();
        }
        // Pending detection runnables are dropped so none run after the camera is closed.
        workerHandler.removeCallbacksAndMessages(null);
        soundPlayer.release();
        // Leaving the screen ends the session: unless an outcome was already reported, this
        // reports a user cancel and finishes.
        cancelLiveness();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so later code can see that the activity is gone.
        mainHandler = null;
        if (cameraHelper != null) {
            cameraHelper.closeCamera();
        }
        // -1 restores the system brightness instead of the value forced in initViews.
        setScreenBrightness(-1);
        InitManager.getInstance().release();
        workerHandler.getLooper().quit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back is consumed and treated like a cancel, without the confirmation dialog the
        // on-screen buttons show.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelLiveness();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Idempotent: the finishing flag makes only the first call report USER_CANCEL, log the cancel
     * event and close the screen.
     */
    private void cancelLiveness() {
        if (!finishing) {
            finishing = true;
            finishWithStatus(ErrorCode.USER_CANCEL);
            LogStore.add(EventFactory.createEvent("cancel_liveness", IdProvider.getBizToken(manager.getContext())));
            finish();
        }
    }

    /**
     * Starts a new attempt through GrantActivity. Setting finishing first keeps the onPause that
     * follows from reporting a user cancel. The static retry counter keeps growing across attempts
     * until the user chooses to end verification.
     */
    public void retryVerify() {
        EventFactory.retryCount++;
        LogStore.add(EventFactory.createEvent("retry_cert", IdProvider.getBizToken(manager.getContext())));
        finishing = true;
        GrantActivity.start(this, true);
        overridePendingTransition(R.anim.mg_slide_in_right, R.anim.mg_slide_out_right);
        finish();
    }

    private void initState() {
    }

    /**
     * Holds the last mirror prompt; showMirrorTip keeps it when it gets a result outside 1 to 13.
     */
    private String tipText = "请让我看到你的脸";
    private int lastMirrorStep = -1;
    private int pendingState = -1;
    private int mirrorState = -1;
    private int unusedCounter = 0;
    private boolean previewBusy = false;
    private boolean detectDone = false;
    private int frameLimit = 8;
    private boolean recordStarted = false;
    private int resultCode = 0;
    private boolean detectorReady = false;
    private boolean unusedFlag = false;

    /**
     * Tips can be requested from detector callbacks, so the view update is posted to the UI
     * thread.
     */
    private void showTips(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                coverView.setTips(text);
            }
        });
    }

    /**
     * Action types 1 to 4 each pick a voice prompt and a hint; any other type leaves audioId at -1
     * and the hint empty, so only the animation and an empty tip are shown. When succeed is true
     * the "well done" sound plays first and the new prompt is queued after it.
     */
    private void showActionTip(int actionType, boolean succeed) {
        soundPlayer.stop();
        int audioId = -1;
        String hint = "";
        if (1 == actionType) {
            audioId = R.raw.meglive_eye_blink_m4a;
            hint = getResources().getString(R.string.remind_action_live_action_type_1);
        } else if (2 == actionType) {
            audioId = R.raw.meglive_mouth_open_m4a;
            hint = getResources().getString(R.string.remind_action_live_action_type_2);
        } else if (3 == actionType) {
            audioId = R.raw.meglive_yaw_m4a;
            hint = getResources().getString(R.string.remind_action_live_action_type_3);
        } else if (4 == actionType) {
            audioId = R.raw.meglive_pitch_down_m4a;
            hint = getResources().getString(R.string.remind_action_live_action_type_4);
        }
        animator.showAction(actionType);
        if (succeed) {
            soundPlayer.play(R.raw.meglive_well_done_m4a);
            if (audioId != -1) {
                soundPlayer.playNext(audioId);
            }
        } else if (audioId != -1) {
            soundPlayer.play(audioId);
        }

        showTips(hint);
    }

    /**
     * Results 1 to 13 select a prompt; other values show the previous tipText again.
     */
    private void showMirrorTip(int result) {
        if (1 == result) {
            tipText = getResources().getString(R.string.remind_live_look_mirrot_alignment_1);
        } else if (2 == result) {
            tipText = getResources().getString(R.string.remind_live_look_mirrot_alignment_2);
        } else if (3 == result) {
            tipText = getResources().getString(R.string.remind_live_look_mirrot_alignment_3);
        } else if (4 == result) {
            tipText = getResources().getString(R.string.remind_live_look_mirrot_alignment_4);
        } else if (5 == result) {
            tipText = getResources().getString(R.string.remind_live_look_mirrot_alignment_5);
        } else if (6 == result) {
            tipText = getResources().getString(R.string.remind_live_look_mirrot_alignment_6);
        } else if (7 == result) {
            tipText = getResources().getString(R.string.remind_live_look_mirrot_alignment_7);
        } else if (8 == result) {
            tipText = getResources().getString(R.string.remind_live_look_mirrot_alignment_8);
        } else if (9 == result) {
            tipText = getResources().getString(R.string.remind_live_look_mirrot_alignment_9);
        } else if (10 == result) {
            tipText = getResources().getString(R.string.remind_live_look_mirrot_alignment_10);
        } else if (11 == result) {
            tipText = getResources().getString(R.string.remind_live_look_mirrot_alignment_11);
        } else if (12 == result) {
            tipText = getResources().getString(R.string.remind_live_look_mirrot_alignment_12);
        } else if (13 == result) {
            tipText = getResources().getString(R.string.remind_live_look_mirrot_alignment_13);
        }
        showTips(tipText);
        // Only results 1 to 12 are logged, and only when they differ from the last logged one. For
        // example 4, 4, 7 logs 4 once and then 7; 13 is shown but never logged.
        if (result > 0 && result < 13 && lastMirrorStep != result) {
            lastMirrorStep = result;
            LogStore.add(EventFactory.createMirrorEvent("fail_mirror", bizToken, liveMode, result));
        }
    }

    /**
     * Drawing runs on the UI thread. Red draws in mode 1 and leaves the view in that mode; any
     * other color draws in mode 1 and then switches back to mode 0.
     */
    private void setCoverProgress(final float startAngle, final int colorRes, final float sweepAngle) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (colorRes == R.color.red) {
                    coverView.setMode(1);
                    coverView.drawProgress(startAngle, "#FF0000", sweepAngle);
                } else {
                    coverView.setMode(1);
                    coverView.drawProgress(startAngle, "#FF38B0E8", sweepAngle);
                    coverView.setMode(0);
                }
            }
        });
    }

    /**
     * -1 means follow the system setting; any other value is clamped to at least 1 and scaled from
     * 0..255 to 0..1. For example 255 gives 1.0, and 0 becomes 1 and gives about 0.0039.
     */
    private void setScreenBrightness(int value) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (value == -1) {
            params.screenBrightness = -1.0F;
        } else {
            if (value <= 0) {
                value = 1;
            }
            params.screenBrightness = value / 255.0F;
        }
        window.setAttributes(params);
    }

    private void openCamera() {
        // Index 1 is used when a front camera exists, otherwise 0.
        int camIndex = 0;
        if (CameraHelper.hasFrontCamera()) {
            camIndex = 1;
        }
        if (cameraHelper.openCamera(this, camIndex) != null) {
            // Layout params are computed from the opened camera and applied on the main thread
            // through mainHandler.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    textureView.setLayoutParams(coverView.createLayoutParams(cameraHelper));
                }
            });
        } else {
            dialogHelper.showErrorDialog("打开摄像头失败", true);
        }
    }

    private void startPreview() {
        // Both the surface and the camera helper are needed; the preview callback is set before
        // the preview starts so the first frame reaches onPreviewFrame.
        if (surfaceReady && cameraHelper != null) {
            cameraHelper.setPreviewCallback(this);
            cameraHelper.startPreview(textureView.getSurfaceTexture());
        }
    }

    /**
     * Only on device models or brands in DeviceModels' lists: if no frame has arrived one second
     * later, an open-camera error dialog is shown.
     */
    private void scheduleCameraTimeout() {
        if (DeviceModels.isModelInList() || DeviceModels.isBrandInList()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (firstFrame == null) {
                        dialogHelper.showErrorDialog("打开摄像头失败", true);
                    }
                }
            }, 1000L);
        }
    }

    /**
     * Logs which kind of liveness was entered: modes 1, 2 and 3 each have their own event, and
     * other modes log nothing.
     */
    private void logEnterEvent() {
        if (liveMode == 1) {
            LogStore.add(EventFactory.createEvent("enter_stableliveness", bizToken));
        } else if (liveMode == 2) {
            LogStore.add(EventFactory.createEvent("enter_liveness", bizToken));
        } else if (liveMode == 3) {
            LogStore.add(EventFactory.createEvent("enter_flashliveness", bizToken));
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        // Only the first buffer is kept; it serves as the proof that the camera delivers frames.
        if (firstFrame == null) {
            firstFrame = data;
        }
        // Admits a new frame only when no detection is in flight and the result is not final.
        // previewBusy is set on the worker when a detection starts and cleared by onMirrorResult and
        // onActionResult.
        // Several frames can still be queued before the worker sets it.
        if (!previewBusy && !detectDone) {
            // The size is read here, on the callback thread, and captured for the worker runnable.
            final Camera.Size previewSize = camera.getParameters().getPreviewSize();
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isVideoRecord()) {
                        if (!recordStarted) {
                            startRecording();
                            recordStarted = true;
                        }
                    }
                    // Frames that arrive before onDetectorReady are dropped here without setting
                    // previewBusy, so later frames keep being admitted.
                    if (detectorReady) {
                        previewBusy = true;
                        // The camera's angle is used as the frame rotation, less 180 for camera id
                        // 0. For example a back camera at 270 gives 90, and a front camera at 270
                        // stays 270.
                        int rotation = 0;
                        if (isVideoRecord()) {
                            rotation = glView.cameraAngle;
                            if (glView.cameraId == 0) {
                                rotation -= 180;
                            }
                        } else {
                            rotation = cameraHelper.cameraAngle;
                            if (cameraHelper.cameraId == 0) {
                                rotation -= 180;
                            }
                        }
                        InitManager.getInstance().detect(data, previewSize.width, previewSize.height, rotation);
                    }
                }
            });
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Order matters: the camera is opened first, then surfaceReady is set, so startPreview
        // finds both the surface and an opened camera.
        openCamera();
        surfaceReady = true;
        startPreview();
        scheduleCameraTimeout();
        logEnterEvent();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceReady = false;
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onCameraState(boolean state) {
        if (state) {
            scheduleCameraTimeout();
            logEnterEvent();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dialogHelper.showErrorDialog("打开摄像头失败", true);
                }
            });
        }
    }

    /**
     * Reports a failure with a raw code and message. The finishing flag is set before finish so
     * the onPause that follows does not add a user cancel.
     */
    public void finishWithError(int code, String msg) {
        if (isVideoRecord()) {
            reportVideoPath();
        }
        finishing = true;
        FaceIdCore.getInstance().onDetectFailed(code, msg);
        finish();
    }

    /**
     * Same as finishWithError, but the code and message come from an ErrorCode constant.
     */
    public void finishWithStatus(ErrorCode status) {
        if (isVideoRecord()) {
            reportVideoPath();
        }
        finishing = true;
        FaceIdCore.getInstance().onDetectFailed(status.getCode(), status.getMessage());
        finish();
    }

    /**
     * Reports success with the server's code and message and closes the screen.
     */
    public void finishWithSuccess(int code, String msg) {
        if (isVideoRecord()) {
            reportVideoPath();
        }
        Logger.info("onSuccess", "onSuccess");
        finishing = true;
        FaceIdCore.getInstance().onDetectSuccess(code, msg);
        finish();
    }

    /**
     * Attaches a starting video encoder to the GL view so it can feed frames, and detaches it when
     * it stops.
     */
    private final Encoder.Listener recordListener = new Encoder.Listener() {
        @Override
        public void onRecordStart(Encoder encoder) {
            if (encoder instanceof VideoEncoder) {
                glView.setVideoEncoder((VideoEncoder) encoder);
            }
        }

        @Override
        public void onRecordStop(Encoder encoder) {
            if (encoder instanceof VideoEncoder) {
                glView.setVideoEncoder(null);
            }
        }
    };

    /**
     * Picks which encoders startRecording creates for the recorder: video is on and screen capture
     * is off.
     */
    private boolean recordVideo = true;
    private boolean recordScreen = false;

    /**
     * Stays empty until stopRecording copies the recorder's output path; reportVideoPath hands
     * over whatever it holds.
     */
    private String videoPath =  "";

    public void reportVideoPath() {
        FaceIdCore.getInstance().releaseCallback(videoPath);
    }

    /**
     * Creates the recorder, registers it with FaceIdCore, builds the selected encoders around it,
     * then prepares and starts it. prepare must come after the encoders are built.
     */
    private void startRecording() {
        try {
            Logger.info("recording", "start recording");
            recorder = new DetectCallback(this);
            manager.setDetectCallback(recorder);
            if (recordVideo) {
                new VideoEncoder(recorder, recordListener, VideoEncoder.DEFAULT_WIDTH, VideoEncoder.DEFAULT_HEIGHT);
            }
            if (recordScreen) {
                new ScreenRecorder(recorder, recordListener);
            }
            recorder.prepare();
            recorder.startRecording();
        } catch (Exception e) {
        }
    }


    /**
     * Copies the output path before dropping the recorder, so a second call does nothing and keeps
     * the path.
     */
    private void stopRecording() {
        if (recorder != null) {
            recorder.stopRecording();
            videoPath = recorder.outputPath;
            Logger.info("videoOutputPath", videoPath);
            recorder = null;
        }
    }

    /**
     * Last action seen by onActionResult and its index; -1 means no action yet. They are used to
     * log start, pass and fail per action.
     */
    private int lastActionType = -1;
    private int lastActionIndex = -1;
    private ProgressDialog loadingDialog;

    /**
     * From now on the worker passes admitted frames to detect.
     */
    @Override
    public void onDetectorReady() {
        detectorReady = true;
    }

    @Override
    public void onDetectorFailed() {
        dialogHelper.showErrorDialog("检测器初始化失败", false);
    }

    /**
     * The final detector verdict. detectDone stops onPreviewFrame from admitting more frames. A
     * result of 0 is a pass with resultCode 0; 3 maps to 3002 and any other non-zero value to
     * 3003. The failure reason is looked up in EventFactory.failReasons by result value. The
     * liveness engine turns the delta, the pass flag, the event log and device data into the token
     * sent to verification.
     */
    @Override
    public void onDetectResult(Object obj) {
        Logger.debug("onPreviewFrame", "detectSuccess");
        if (obj instanceof DetectResult) {
            detectDone = true;
            Logger.debug("detectSuccess", "");
            DetectResult result = (DetectResult) obj;
            animator.stop();
            int resultInt = result.getResultCode();
            if (resultInt == 0) {
                resultCode = 0;
                LogStore.add(EventFactory.createEvent("pass_liveness", bizToken));
                LogStore.add(EventFactory.createActionEvent("pass", lastActionType, lastActionIndex, bizToken));
                setCoverProgress(360.0f, R.color.detect_success, -1.0f);
                showTips("正在验证");
            } else {
                resultCode = 3003;
                if (resultInt == 3) {
                    resultCode = 3002;
                }
                LogStore.add(EventFactory.createActionEvent("fail", lastActionType, lastActionIndex, bizToken));
                LogStore.add(EventFactory.createEvent("fail_liveness:" + EventFactory.failReasons[resultInt], bizToken));
                setCoverProgress(360.0f, R.color.red, -1.0f);
                showTips("正在验证");
            }
            boolean pass = resultInt == 0;

            String delta = ResultHelper.buildDelta(resultInt, resultCode);
            String fingerData = FingerprintCollector.getInstance(this).getData();
            Logger.debug("finger", "data size=" + fingerData.length());
            Logger.debug("finger", "data=" + fingerData);
            String rgbToken = LivenessEngine.getInstance(this).runAction(delta, pass, LogStore.toJson(), fingerData);
            Logger.debug("onPreviewFrame", "delta = " + delta);
            verifyWith(rgbToken, resultInt);
        }
    }

    /**
     * Recording is stopped before verifying so videoPath is filled in before any finish method
     * reports it. The answer arrives in onVerifySuccess or onVerifyFailed.
     */
    private void verifyWith(String rgbToken, int resultInt) {
        stopRecording();
        loadingDialog = dialogHelper.showProgressDialog(null, "验证中", null);
        InitManager.getInstance().verify(bizToken, rgbToken);
        Logger.debug("verify", "");
    }

    /**
     * Resets InitManager, then asks whether another attempt is allowed. If it is, the user chooses
     * between retryVerify and finishing with this code. Choosing to end also sets the static retry
     * counter back to 0. If no retry is allowed, the session finishes with the code at once.
     */
    private void showResultDialog(final String text, final int code, final String msg) {
        InitManager.getInstance().reset();
        InitManager.getInstance().checkRetry(true, new InitManager.RetryCallback() {
            @Override
            public void onCanRetry() {
                dialogHelper.dismissDialog(loadingDialog);
                resultDialog = dialogHelper.showConfirmDialog(R.layout.dialog_check_result, text, "重新验证", "结束验证", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (resultDialog != null) {
                            resultDialog.dismiss();
                        }
                        retryVerify();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (resultDialog != null) {
                            resultDialog.dismiss();
                        }
                        finishWithError(code, msg);
                        EventFactory.retryCount = 0;
                    }
                });
            }

            @Override
            public void onNoRetry() {
                dialogHelper.dismissDialog(loadingDialog);
                finishWithError(code, msg);
            }
        });
    }

    @Override
    public void onDetectEnd() {

    }

    /**
     * Reads result_code and result_message from the response JSON. Codes below 3000 are logged as
     * a pass and others as a failure. Whether the screen finishes with success or shows a dialog
     * depends only on ResultMapper returning empty or null text, not on the code. A malformed
     * response finishes with UNKNOWN_ERROR.
     */
    @Override
    public void onVerifySuccess(String biz, int statusCode, Object obj) {
        JSONObject result = null;
        try {
            Logger.debug("verify", "verifySuccess");
            result = new JSONObject(((DetectResult) obj).getResponse());
            Logger.debug("verify", "verifySuccess, code=" + statusCode + ", result=" + result.toString());
            int verifyCode = result.getInt("result_code");
            String failureReason = result.getString("result_message");
            dialogHelper.dismissDialog(loadingDialog);
            String dialogText = ResultMapper.getDialogText(verifyCode, failureReason);
            if (verifyCode < 3000) {
                LogStore.add(EventFactory.createEvent("pass_cert", bizToken));
            } else {
                LogStore.add(EventFactory.createEvent("fail_cert", bizToken));
            }
            if (dialogText == null || "".equals(dialogText)) {
                finishWithSuccess(verifyCode, failureReason);
            } else {
                showResultDialog(dialogText, verifyCode, failureReason);
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            dialogHelper.dismissDialog(loadingDialog);
            finishWithStatus(ErrorCode.UNKNOWN_ERROR);
        }
    }

    /**
     * The status code used for the outcome comes from the DetectResult, not the statusCode
     * parameter, which is only logged. Below 500, a body with "error" equal to the biz_token
     * argument message maps to BIZ_TOKEN_DENIED, and any other error text is passed through with
     * the code. A body without "error", a code of 500 or above, or unparsable JSON gives
     * UNKNOWN_ERROR.
     */
    @Override
    public void onVerifyFailed(String biz, int statusCode, Object obj) {
        JSONObject result = null;
        Logger.debug("verify", "verifyFailed");
        dialogHelper.dismissDialog(loadingDialog);
        LogStore.add(EventFactory.createEvent("fail_cert:" + statusCode, bizToken));
        try {
            result = new JSONObject(((DetectResult) obj).getResponse());
            Logger.debug("verify", "verifyFailed, code=" + statusCode + ", result=" + result.toString());
            int code = ((DetectResult) obj).getStatusCode();
            if (code < 500) {
                if (result.has("error")) {
                    String errorMsg = result.getString("error");
                    if (errorMsg.equals("BAD_ARGUMENTS: biz_token")) {
                        finishWithStatus(ErrorCode.BIZ_TOKEN_DENIED);
                    } else {
                        finishWithError(code, errorMsg);
                    }
                } else {
                    finishWithStatus(ErrorCode.UNKNOWN_ERROR);
                }
            } else {
                finishWithStatus(ErrorCode.UNKNOWN_ERROR);
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            finishWithStatus(ErrorCode.UNKNOWN_ERROR);
        }
    }

    /**
     * mirrorState goes from -1 (nothing yet) to 0 (mirror stage) to 1 (action stage). The enter
     * event and cover mode change happen only on the first mirror result. Clearing previewBusy
     * lets the next frame be detected.
     */
    @Override
    public void onMirrorResult(Object obj) {
        if (obj instanceof DetectResult) {
            if (mirrorState == -1) {
                Logger.debug("detecting", "ENTER_MIRROR");
                LogStore.add(EventFactory.createEvent("enter_mirror", bizToken));
                coverView.setMode(0);
            }
            mirrorState = 0;
            DetectResult result = (DetectResult) obj;
            showMirrorTip(result.getMirrorResult());
            previewBusy = false;
        }
    }

    /**
     * The first action result after the mirror stage logs the mirror pass and fills the ring to
     * 198 degrees. A change of action plays its prompt; succeed is true when actionIndex is not 0.
     * Each change after the first logs the previous action as passed and spreads the remaining 162
     * degrees evenly. With 3 actions, index 1 reaches 198 + 54 = 252 and index 2 reaches 306;
     * onDetectResult completes the ring to 360.
     */
    @Override
    public void onActionResult(Object obj) {
        if (obj instanceof DetectResult) {
            if (mirrorState == 0) {
                Logger.debug("detecting", "PASS_MIRROR");
                LogStore.add(EventFactory.createEvent("pass_mirror", bizToken));
                setCoverProgress(198.0f, R.color.detect_success, -1.0f);
            }
            mirrorState = 1;
            DetectResult result = (DetectResult) obj;
            int actionIndex = result.getActionIndex();
            int actionType = result.getActionType();
            if (lastActionType != actionType) {
                showActionTip(actionType, actionIndex != 0);
                LogStore.add(EventFactory.createActionEvent("start", actionType, actionIndex, bizToken));
                if (lastActionType != -1) {
                    LogStore.add(EventFactory.createActionEvent("pass", lastActionType, lastActionIndex, bizToken));
                    int total = result.getActionCount();
                    setCoverProgress((((360.0f - 198.0f) / total) * actionIndex) + 198.0f, R.color.detect_success, -1.0f);
                }
                lastActionType = actionType;
                lastActionIndex = actionIndex;
            }
            // Releases the in-flight guard so onPreviewFrame admits the next frame.
            previewBusy = false;
        }
    }
}
