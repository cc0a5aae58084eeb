/*
 * Receives whether initialisation succeeded, or its error code and message.
 */
package com.megvii.faceid.zzplatform.sdk.listener;

/**
 * 初始化结果回调
 */
public interface FaceIdInitListener {

    void onSuccess();

    void onFailed(int errorCode, String errorMessage);
}
