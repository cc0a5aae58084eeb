package com.megvii.faceid.zzplatform.sdk.device;

import android.content.Context;
import android.util.DisplayMetrics;

import com.megvii.faceid.zzplatform.sdk.data.CameraInfo;
import com.megvii.faceid.zzplatform.sdk.detect.DetectConfig;

import java.util.UUID;

/**
 * 业务 token、设备 id 与相机参数的存取
 */
public class IdProvider {

    private static final String KEY_BIZ_TOKEN = "biz_token";
    private static final String KEY_ZID = "zid";

    public static void save(Context context, String bizToken) {
        PrefsStore.put(context, KEY_BIZ_TOKEN, bizToken);
    }

    /**
     * The token that the last init stored; "" before any.
     */
    public static String getBizToken(Context context) {
        // The cast needs the stored value to be a String.
        return (String) PrefsStore.get(context, KEY_BIZ_TOKEN, "");
    }

    /**
     * A random device id, made on the first call and kept from then on.
     */
    public static String getZid(Context context) {
        String zid = (String) PrefsStore.get(context, KEY_ZID, "");
        // An empty stored id counts as missing and is replaced by a new one.
        if ("".equals(zid)) {
            zid = UUID.randomUUID().toString();
            PrefsStore.put(context, KEY_ZID, zid);
        }
        return zid;
    }

    /**
     * The live mode that init kept, the preview size the camera uses and this screen's size.
     */
    public static CameraInfo getCameraInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Live mode is 0 until DetectConfig.load has run; the screen size is in pixels for the
        // current orientation.
        return new CameraInfo(DetectConfig.getInstance().getLiveMode(),
                CameraHelper.PREVIEW_WIDTH, CameraHelper.PREVIEW_HEIGHT,
                new int[]{metrics.widthPixels, metrics.heightPixels});
    }
}
