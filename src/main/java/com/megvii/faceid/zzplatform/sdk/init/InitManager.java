/*
 * Runs one liveness session through a single shared instance. init(Context, listener) fetches the
 * config for the stored token, loads it into DetectConfig and only then requests a licence. The
 * second init hands that config and three model files to LivenessEngine, whose events come back as
 * DetectResults for the DetectListener. detect feeds frames, verify posts the outcome to the
 * server, and checkRetry compares the session's retry count with the configured limit. The first
 * init must come first because it stores the Context that every engine call and model write uses,
 * and setListener must come before any engine or verify callback, which call listener without a
 * null check.
 */
package com.megvii.faceid.zzplatform.sdk.init;

import android.content.Context;
import android.graphics.ImageFormat;

import com.megvii.faceid.auth.LicenseManager;
import com.megvii.faceid.auth.grant.GrantCallback;
import com.megvii.faceid.zzplatform.sdk.detect.DetectConfig;
import com.megvii.faceid.zzplatform.sdk.detect.DetectListener;
import com.megvii.faceid.zzplatform.sdk.device.IdProvider;
import com.megvii.faceid.zzplatform.sdk.event.EventFactory;
import com.megvii.faceid.zzplatform.sdk.listener.FaceIdInitListener;
import com.megvii.faceid.zzplatform.sdk.manager.FaceIdCore;
import com.megvii.liveness.action.api.FaceApiClient;
import com.megvii.liveness.action.codec.LivenessEngine;
import com.megvii.liveness.action.result.DetectResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 初始化（配置与 license）和检测器（逐帧检测、服务端验证、重试）的管理类
 */
public class InitManager {

    /**
     * Created when the class loads, so getInstance never returns null and every caller shares the
     * context and listener below.
     */
    private static final InitManager instance = new InitManager();

    /**
     * Null until the first init stores it; engine calls and writeModel rely on it.
     */
    private Context context;
    /**
     * Receives every engine and verify callback and is used without a null check.
     */
    private DetectListener listener;

    public static InitManager getInstance() {
        return instance;
    }

    /**
     * Asks the config server for the stored token's settings and keeps them, then asks for the
     * licence. onSuccess comes only once a licence is set; otherwise onFailed gets the HTTP status
     * (or -1) and the message received.
     */
    public void init(Context context, final FaceIdInitListener initListener) {
        this.context = context;
        // A new session starts with no retries, so checkRetry counts from zero again.
        EventFactory.retryCount = 0;
        final String bizToken = IdProvider.getBizToken(context);
        FaceApiClient.getInstance().requestConfig(context, bizToken, FaceIdCore.getInstance().getSdkVersion(), new GrantCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // A reply that is not valid JSON is reported as code -1 with the raw reply,
                    // and no licence is requested.
                    DetectConfig.getInstance().load(new JSONObject(response));
                } catch (JSONException e) {
                    notifyFailed(initListener, -1, response);
                    return;
                }
                // The licence is requested only after the config has loaded.
                requestLicense(bizToken, initListener);
            }

            @Override
            public void onError(int statusCode, byte[] responseBody) {
                // The body is decoded with the platform's default charset.
                notifyFailed(initListener, statusCode, new String(responseBody));
            }
        });
    }

    private void requestLicense(String bizToken, final FaceIdInitListener initListener) {
        // The callback is registered before requestGrant is called.
        final LicenseManager licenseManager = LicenseManager.getInstance(context);
        licenseManager.setCallback(new LicenseManager.LicenseCallback() {
            // The licence is kept only while its expiry is still ahead; && short-circuits, so with
            // an expiry of 1000 s against a clock of 1200 s setLicense is never called and
            // onFailed gets -1 and the licence text.
            @Override
            public void onSuccess(String license) {
                // The expiry is in seconds since the epoch.
                if (licenseManager.getExpireTime(license) > System.currentTimeMillis() / 1000
                        && licenseManager.setLicense(license)) {
                    if (initListener != null) {
                        initListener.onSuccess();
                    }
                } else {
                    notifyFailed(initListener, -1, license);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                notifyFailed(initListener, errorCode, message);
            }
        });
        licenseManager.requestGrant(bizToken, licenseManager.getLicenseContext(bizToken));
    }

    /**
     * Each failure path goes through here, so with a null init listener a failure is dropped.
     */
    private void notifyFailed(FaceIdInitListener initListener, int code, String message) {
        if (initListener != null) {
            initListener.onFailed(code, message);
        }
    }

    /**
     * Must be set before the engine is set up or verify is called, since those callbacks use it
     * directly.
     */
    public void setListener(DetectListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the engine up with the kept settings and the three models, written to files for it;
     * the engine reports onDetectorReady once it has them, and a model that can't be written
     * gives onDetectorFailed.
     */
    public void init(String bizToken, int previewHeight, int previewWidth, int[] screenSize,
                     byte[] faceRect, byte[] landmark, byte[] action) {
        LivenessEngine engine = LivenessEngine.getInstance(context);
        DetectConfig config = DetectConfig.getInstance();
        // Joins the configured action types with commas, e.g. {1, 3, 2} gives "1,3,2"; the length
        // check keeps a comma off the front.
        StringBuilder actions = new StringBuilder();
        for (int type : config.getActions()) {
            actions.append(actions.length() == 0 ? "" : ",").append(type);
        }
        engine.setListener(engineListener);
        engine.setParams("live_mode", String.valueOf(config.getLiveMode()));
        engine.setParams("actions", actions.toString());
        // If one model fails, the later ones are neither written nor set, earlier paths stay set
        // on the engine, and onDetectorFailed is reported.
        try {
            engine.setDataPath("facerect", writeModel("facerect", faceRect));
            engine.setDataPath("landmark", writeModel("landmark", landmark));
            engine.setDataPath("action", writeModel("action", action));
        } catch (IOException e) {
            e.printStackTrace();
            listener.onDetectorFailed();
        }
    }

    private String writeModel(String name, byte[] model) throws IOException {
        // An empty model counts as a failure, which init reports as onDetectorFailed.
        if (model.length == 0) {
            throw new IOException("empty model " + name);
        }
        // Each model has a fixed file name, e.g. meg_landmark, so a later session overwrites the
        // earlier file.
        File file = new File(context.getFilesDir(), "meg_" + name);
        FileOutputStream out = new FileOutputStream(file);
        // The stream is closed even when the write throws.
        try {
            out.write(model);
        } finally {
            out.close();
        }
        return file.getPath();
    }

    /**
     * Passes an NV21 preview frame to the engine; its answer comes back through the listener.
     */
    public void detect(byte[] data, int width, int height, int rotation) {
        // Frames are always declared as NV21 to the engine.
        LivenessEngine.getInstance(context).detectFrame(data, ImageFormat.NV21, width, height);
    }

    /**
     * Built with the object, so it exists before init registers it with the engine.
     */
    private final LivenessEngine.LivenessListener engineListener = new LivenessEngine.LivenessListener() {
        @Override
        public void onReady() {
            listener.onDetectorReady();
        }

        @Override
        public void onEvent(String name, int value, Object data) {
            DetectResult result = new DetectResult();
            // A mirror event carries only its value; every other event name is read as an action
            // step.
            if ("mirror".equals(name)) {
                result.setMirrorResult(value);
                listener.onMirrorResult(result);
            } else {
                // data holds the action's index and the number of actions.
                int[] step = (int[]) data;
                // value, the action's result, goes between the index and the count.
                result.setAction(step[0], value, step[1]);
                listener.onActionResult(result);
            }
        }

        @Override
        public void onResult(String action, int value, Object data) {
            DetectResult result = new DetectResult();
            result.setResultCode(value);
            // A final result is always followed by onDetectEnd.
            listener.onDetectResult(result);
            listener.onDetectEnd();
        }
    };

    /**
     * Sends the packed liveness data to the server. A reply counts as HTTP 200; an error carries
     * its status (or -1) and body in the DetectResult.
     */
    public void verify(final String bizToken, String rgbToken) {
        FaceApiClient.getInstance().requestVerify(context, bizToken, rgbToken, new GrantCallback() {
            @Override
            public void onSuccess(String response) {
                DetectResult result = new DetectResult();
                // The success callback carries no status, so 200 is filled in.
                result.setResponse(200, response);
                listener.onVerifySuccess(bizToken, 200, result);
            }

            @Override
            public void onError(int statusCode, byte[] responseBody) {
                DetectResult result = new DetectResult();
                result.setResponse(statusCode, new String(responseBody));
                listener.onVerifyFailed(bizToken, statusCode, result);
            }
        });
    }

    /**
     * A retry is allowed while it is enabled and the session's retries are under the count that
     * the config server gave.
     */
    public void checkRetry(boolean enabled, RetryCallback callback) {
        // With a limit of 3, retries are allowed at counts 0, 1 and 2 and refused at 3; a disabled
        // retry is refused at any count.
        if (enabled && EventFactory.retryCount < DetectConfig.getInstance().getRetryTimes()) {
            callback.onCanRetry();
        } else {
            callback.onNoRetry();
        }
    }

    public void reset() {
        LivenessEngine.getInstance(context).reset();
    }

    public void release() {
        LivenessEngine.getInstance(context).release();
    }

    /**
     * Each checkRetry calls exactly one of these.
     */
    public interface RetryCallback {
        void onCanRetry();

        void onNoRetry();
    }
}
