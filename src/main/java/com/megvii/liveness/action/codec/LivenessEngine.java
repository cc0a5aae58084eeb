/*
 * A process-wide facade that forwards every configuration, frame, action and listener call to one
 * LivenessCore, built from the Context given on the first getInstance call. loadLibraries loads
 * five native libraries in a fixed order and returns false rather than throwing. It is an instance
 * method and the constructor does not call it.
 */
package com.megvii.liveness.action.codec;

import android.content.Context;

import com.megvii.liveness.action.core.LivenessCore;

public class LivenessEngine {

    public boolean loadLibraries() {
        // Catches Throwable because a missing or incompatible library raises UnsatisfiedLinkError,
        // which is an Error; any libraries loaded before the failure stay loaded.
        try {
            System.loadLibrary("bucket2-new");
            System.loadLibrary("MegviiInnerUtils-0.0.2");
            System.loadLibrary("megLive-new");
            System.loadLibrary("meg_auth");
            System.loadLibrary("MegviiLicenseManager-0.3.1");
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private LivenessCore delegate;
    private Context context;
    private static LivenessEngine instance;

    private LivenessEngine(Context context) {
        this.context = context;
        delegate = new LivenessCore(context);
    }

    /**
     * Later calls ignore their Context and return the first instance, so the first caller should
     * pass an application Context to avoid keeping an Activity alive.
     */
    synchronized public static LivenessEngine getInstance(Context context) {
        if (instance == null) {
            instance = new LivenessEngine(context);
        }
        return instance;
    }

    public void setParams(String key, String value) {
        delegate.setParams(key, value);
    }

    public void feedFrame(String type, int format, int rotation, int[] size,
                          byte[] rgfaGreen, byte[] rgfaRed, byte[] rgfaBlue) {
        delegate.feedFrame(type, format, rotation, size, rgfaGreen, rgfaRed, rgfaBlue);
    }

    public boolean detectFrame(byte[] data, int format, int w, int h) {
        return delegate.detectFrame(data, format, w, h);
    }

    public void setDataPath(String key, String path) {
        delegate.setDataPath(key, path);
    }

    public void reset() {
        delegate.reset();
    }

    public void release() {
        delegate.release();
    }

    public String runAction(String action, boolean useGreen, String comparisonData, String originImage) {
        return delegate.runAction(action, useGreen, comparisonData, originImage);
    }

    /**
     * Implemented by the caller and passed to LivenessCore through setListener.
     */
    public interface LivenessListener {

        void onReady();

        void onEvent(String name, int value, Object data);

        void onResult(String action, int value, Object data);
    }

    public void setAuthInfo(String apiKey, String secretKey) {
        delegate.setAuthInfo(apiKey, secretKey);
    }

    public void setListener(LivenessListener listener) {
        delegate.setListener(listener);
    }
}
