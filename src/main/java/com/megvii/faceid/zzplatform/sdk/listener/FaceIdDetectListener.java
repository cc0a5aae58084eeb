/*
 * Receives a detection's outcome, success or failure, with code and message.
 */
package com.megvii.faceid.zzplatform.sdk.listener;

/**
 * 检测结果回调；code 已映射到 50000 段
 */
public interface FaceIdDetectListener {

    void onSuccess(int code, String msg);

    void onFailed(int code, String msg);
}
