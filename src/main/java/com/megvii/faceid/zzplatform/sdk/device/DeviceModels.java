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

    /** True on a model whose camera may open and then deliver no preview frames. */
    public static boolean isModelInList() {
        return isVivoX7() || isVivoX9Plus();
    }

    /** True on a brand (Build.BRAND, any case) whose camera may deliver no preview frames. */
    public static boolean isBrandInList() {
        return "meizu".equalsIgnoreCase(Build.BRAND);
    }
}
