package com.megvii.faceid.zzplatform.sdk.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 设备与权限检查
 */
public class DeviceChecker {

    /**
     * The SDK records through MediaCodec and MediaMuxer and reads GPU info through GLES 2, which
     * need Android 4.3 (API 18) or later.
     */
    public static boolean isSupported(Context context) {
        // context is unused; the answer depends only on the OS version.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean hasCameraPermission(Context context) {
        return isGranted(context, Manifest.permission.CAMERA);
    }

    public static boolean hasStoragePermission(Context context) {
        return isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static boolean isGranted(Context context, String permission) {
        // Checks whether this app holds the permission; on newer Android that means the user
        // granted it at runtime.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
