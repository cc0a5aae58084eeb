package com.megvii.faceid.zzplatform.sdk.device;

import android.os.Build;

public class DeviceModels {

    /**
     * Exact, case-sensitive match on Build.MODEL; any other spelling of the model returns false.
     */
    public static boolean isVivoX7() {
        return Build.MODEL.equals("vivo X7");
    }

    public static boolean isVivoX9Plus() {
        return Build.MODEL.equals("vivo X9Plus");
    }
}
