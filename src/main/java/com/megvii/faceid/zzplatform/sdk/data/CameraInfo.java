/*
 * An unchanging bundle of the live mode, camera preview width and height, and screen size, which
 * IdProvider.getCameraInfo builds for the detection screen.
 */
package com.megvii.faceid.zzplatform.sdk.data;

/**
 * 检测页使用的相机与屏幕参数
 */
public class CameraInfo {

    private final int liveMode;
    private final int previewWidth;
    private final int previewHeight;
    /**
     * Holds width then height in pixels, as IdProvider fills it. The getter hands out this same
     * array.
     */
    private final int[] screenSize;

    public CameraInfo(int liveMode, int previewWidth, int previewHeight, int[] screenSize) {
        this.liveMode = liveMode;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.screenSize = screenSize;
    }

    public int getLiveMode() {
        return liveMode;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int[] getScreenSize() {
        return screenSize;
    }
}
