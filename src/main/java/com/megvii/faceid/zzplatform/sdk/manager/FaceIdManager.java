/*
 * Public entry point that forwards each call to the FaceIdCore singleton, supplying the
 * application context captured when it was first created. Callers get it through getInstance, set
 * the listeners, call init with the app id, and call startDetect once init has succeeded.
 */
package com.megvii.faceid.zzplatform.sdk.manager;

import android.content.Context;

import com.megvii.faceid.zzplatform.sdk.listener.FaceIdDetectListener;
import com.megvii.faceid.zzplatform.sdk.listener.FaceIdInitListener;

/**
 * Function  : 对外提供上层业务接口，具体实现在FaceIdCore
 */

public final class FaceIdManager {

    /**
     * Process-wide; the first caller's application context is kept and contexts passed on later
     * calls are ignored.
     */
    private static FaceIdManager instance = null;
    private Context mContext;

    /**
     * 私有构造方法
     */
    private FaceIdManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * 获取单实例对象
     */
    public static synchronized FaceIdManager getInstance(final Context context) {
        if (instance == null) {
            instance = new FaceIdManager(context);
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(String appid){
        FaceIdCore.getInstance().setContext(mContext);
        FaceIdCore.getInstance().init(mContext,appid);

    }

    /**
     * 开始检测
     */
    public void startDetect(){
        FaceIdCore.getInstance().startDetect();
    }

    /**
     * 设置初始化回调
     */
    public void setFaceIdInitListener(FaceIdInitListener faceIdInitListener){
        // Listeners are stored in the core, not in this object, so they must be set before init or
        // startDetect to receive those results.
        FaceIdCore.getInstance().setInitListener(faceIdInitListener);
    }
    /**
     * 设置检测回调
     */
    public void setFaceIdDetectListener(FaceIdDetectListener faceIdDetectListener){
        FaceIdCore.getInstance().setDetectListener(faceIdDetectListener);
    }


    /**
     * 获取SDK版本号
     */
    public String getSdkVersion(){
        return FaceIdCore.getInstance().getSdkVersion();
    }

    /**
     * 获取SDK打包信息
     */
    public String getSdkBuildInfo(){
        return FaceIdCore.getInstance().getSdkBuildInfo();
    }
}
