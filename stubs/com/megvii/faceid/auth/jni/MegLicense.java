package com.megvii.faceid.auth.jni;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the vendor's native licence library. It builds the licence request's context from
 * its arguments, but never sets a licence and knows no expiry: the licence check stays closed.
 */
public class MegLicense {

    public static String nativeGetContext(String uuid, String bizToken) {
        JSONObject context = new JSONObject();
        try {
            context.put("uuid", uuid);
            context.put("biz_token", bizToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return context.toString();
    }

    public static boolean nativeSetLicence(String license) {
        return false;
    }

    public static long nativeGetExpireTime(String license) {
        return 0;
    }
}
