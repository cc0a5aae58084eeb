/*
 * Callbacks that the detection screen receives about the detector's state, per-frame and final
 * results, and the server's verify outcome.
 */
package com.megvii.faceid.zzplatform.sdk.detect;

/**
 * 检测过程回调：检测器状态、逐帧结果、最终结果与服务端验证结果；obj 为 DetectResult
 */
public interface DetectListener {

    void onDetectorReady();

    void onDetectorFailed();

    void onMirrorResult(Object obj);

    void onActionResult(Object obj);

    void onDetectResult(Object obj);

    void onDetectEnd();

    void onVerifySuccess(String biz, int statusCode, Object obj);

    void onVerifyFailed(String biz, int statusCode, Object obj);
}
