package com.megvii.liveness.action.jni;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Stand-in for the vendor's native codec of the liveness data: Base64 of the UTF-8 text, so that
 * what encodeJsonStr makes, decodeJsonStr reads back.
 */
public class MegDelta {

    public static String encodeJsonStr(String json) {
        return Base64.encodeToString(json.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    public static byte[] decodeJsonStr(String key, byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
