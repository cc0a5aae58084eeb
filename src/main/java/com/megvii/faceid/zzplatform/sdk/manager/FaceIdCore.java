/*
 * Holds the process-wide SDK state (application context, app key, listeners, detection start time)
 * in a lazily created singleton and carries out the calls forwarded from FaceIdManager. init
 * checks the parameters, device support, native library loading, camera permission and storage
 * permission in that order. It reports the first failure to the init listener; if all pass, it
 * saves the key and hands off to InitManager. startDetect relies on init having set appKey. It
 * installs a crash handler, starts ApoManager, logs device and start events and opens
 * GrantActivity. Results come back through onDetectSuccess and onDetectFailed, which shift the
 * code and clear the log store.
 */
package com.megvii.faceid.zzplatform.sdk.manager;

import android.content.Context;

import com.megvii.apo.ApoManager;
import com.megvii.faceid.zzplatform.sdk.media.encoder.DetectCallback;
import com.megvii.faceid.zzplatform.sdk.device.CrashLogger;
import com.megvii.faceid.zzplatform.sdk.device.DeviceChecker;
import com.megvii.faceid.zzplatform.sdk.device.DeviceInfoCollector;
import com.megvii.faceid.zzplatform.sdk.device.ErrorCode;
import com.megvii.faceid.zzplatform.sdk.device.IdProvider;
import com.megvii.faceid.zzplatform.sdk.device.LogStore;
import com.megvii.faceid.zzplatform.sdk.grant.GrantActivity;
import com.megvii.faceid.zzplatform.sdk.init.InitManager;
import com.megvii.faceid.zzplatform.sdk.listener.FaceIdDetectListener;
import com.megvii.faceid.zzplatform.sdk.listener.FaceIdInitListener;
import com.megvii.faceid.zzplatform.sdk.report.CrashReport;
import com.megvii.faceid.zzplatform.sdk.event.EventFactory;
import com.megvii.liveness.action.codec.LivenessEngine;

/**
 * Function  : 内部使用，SDK核心功能类，实现FaceIdManager中提供的所有接口
 */

public final class FaceIdCore {
    //初始化监听
    private FaceIdInitListener initListener;
    //人脸检测监听
    private FaceIdDetectListener detectListener;
    //上下文
    private Context context;
    //ApiKey
    private String appKey;
    //活体开始时间
    private long startTime;
    //崩溃捕获，记录崩溃日志
    private Thread.UncaughtExceptionHandler previousHandler;
    //算法回调
    private DetectCallback callback;
    /**
     * Writes a crash report built from the detection start time and app key. It then hands the
     * exception to whatever handler was the default before startDetect, or throws it wrapped in a
     * RuntimeException when there was none.
     */
    private Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            String report = new CrashReport(startTime, appKey, ex).toString();
            CrashLogger.write(report, null);
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, ex);
            } else {
                throw new RuntimeException(ex);
            }
        }
    };

    //加载so库
    static {
        // A load failure is only printed, so the class still initializes; init checks native
        // libraries separately through LivenessEngine.
        try {
            System.loadLibrary("megLive-new");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 构造方法
     */
    private FaceIdCore() {
    }

    /**
     * Holder idiom: the instance is built on the first call, and JVM class initialization makes
     * that creation thread-safe.
     */
    public static FaceIdCore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 设置上下文
     */
    public void setContext(Context context) {
        // Keeps the application context, which lives as long as the process, rather than the
        // context that was passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * 获取用户传进来的context
     */
    public Context getContext() {
        return context;
    }

    /**
     * 设置初始化回调
     */
    public void setInitListener(FaceIdInitListener initListener) {
        this.initListener = initListener;
    }

    /**
     * 设置检测回调
     */
    public void setDetectListener(FaceIdDetectListener detectListener) {
        this.detectListener = detectListener;
    }

    /**
     * 获取SDK版本号
     */
    public String getSdkVersion() {
        return "FaceIDZFAC 1.2.1A";
    }

    /**
     * 获取SDK打包信息
     */
    public String getSdkBuildInfo() {
        return "4c21b9fd484d72f6771d06dcc78c7bc175669826,26,20180830161333";
    }

    /**
     * 初始化
     */
    public void init(Context context, String id) {
        this.context = context.getApplicationContext();
        // Checks stop at the first failure, so the listener receives a single error. For example,
        // a device lacking both camera and storage permission reports only NO_CAMERA_PERMISSION.
        if (isInvalidParam(this.context, id)) {
            notifyInitFailed(ErrorCode.ILLEGAL_PARAMETER);
            return;
        }
        // The key is stored as soon as the parameters pass, so it stays set even if a later check
        // fails; startDetect only tests that it is non-empty.
        this.appKey = id;

        if (!DeviceChecker.isSupported(this.context)) {
            notifyInitFailed(ErrorCode.MOBILE_PHONE_NOT_SUPPORT);
            return;
        }

        if (!LivenessEngine.getInstance(this.context).loadLibraries()) {
            notifyInitFailed(ErrorCode.MOBILE_PHONE_NOT_SUPPORT);
            return;
        }

        if (!DeviceChecker.hasCameraPermission(this.context)) {
            notifyInitFailed(ErrorCode.NO_CAMERA_PERMISSION);
            return;
        }

        if (!DeviceChecker.hasStoragePermission(this.context)) {
            notifyInitFailed(ErrorCode.NO_WRITE_EXTERNAL_STORAGE_PERMISSION);
            return;
        }

        // The key is persisted, and the current init listener handed to InitManager, only after
        // every check passes. The listener therefore has to be set before init is called.
        IdProvider.save(this.context, this.appKey);
        InitManager.getInstance().init(this.context, initListener);
    }


    /**
     * 执行检测
     */
    public void startDetect() {
        // A failed precondition here is reported to the init listener, not the detect listener.
        if (isInvalidParam(context, appKey)) {
            notifyInitFailed(ErrorCode.ILLEGAL_PARAMETER);
            return;
        }
        // Reset on every start, so a crash report measures from the latest detection.
        startTime = System.currentTimeMillis();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 重复启动时不保存自身，避免崩溃时自我递归
        if (current != crashHandler) {
            previousHandler = current;
        }
        //设置全局异常捕获,必须在此处每次拉起才设置,开发者可能需要自己捕获
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        ApoManager.getInstance(context).start();
        LogStore.add(EventFactory.create(new DeviceInfoCollector(context).buildParams(appKey)));
        LogStore.add(EventFactory.createEvent("init_sdk", appKey));
        GrantActivity.start(context, false);


    }

    /**
     * 初始化失败回调监听
     */
    private void notifyInitFailed(ErrorCode error) {
        if (initListener != null) {
            initListener.onFailed(error.getCode(), error.getMessage());
        }
    }

    /**
     * 检测失败回调监听
     */
    public void onDetectFailed(int code, String reason) {
        // The listener sees the shifted code, and the log store is cleared whether or not a
        // listener is set.
        if (detectListener != null) {
            detectListener.onFailed(mapErrorCode(code), reason);
        }
        LogStore.clear();
    }

    /**
     * 检测成功回调监听
     */
    public void onDetectSuccess(int code, String msg) {
        if (detectListener != null) {
            detectListener.onSuccess(mapErrorCode(code), msg);
        }
        LogStore.clear();
    }


    /**
     * 错误码映射（5万）
     */
    private int mapErrorCode(int errorCode) {
        //错误码映射
        if (errorCode < 50000) {
            // For example, 1001 becomes 51001, while 50001 is returned unchanged; negative codes
            // are also raised by 50000.
            errorCode += 50000;
        }
        return errorCode;
    }

    /**
     * 回调置空
     */
    public void releaseCallback(String key) {
        if (callback != null) {
            callback = null;
        }
    }

    /**
     * 判断初始化参数是否合法
     */
    private boolean isInvalidParam(Context context, String appKey) {
        // Null and empty keys both count as invalid, but a key made only of spaces passes.
        return context == null || appKey == null || appKey.equals("");
    }

    /**
     * 设置回调
     */
    public void setDetectCallback(DetectCallback callback) {
        this.callback = callback;
    }

    /**
     * 单实例类(核心类)
     */
    private static class InstanceHolder {
        private static final FaceIdCore INSTANCE = new FaceIdCore();
    }
}
