/*
 * Thin static wrappers over MegDelta: encodeJson serializes a JSONObject and returns an empty
 * string if the call throws anything, while decodeJson passes its arguments straight through
 * without catching.
 */
package com.megvii.liveness.action.codec;

import com.megvii.liveness.action.jni.MegDelta;

import org.json.JSONObject;

public class JsonCodec {

    public static String encodeJson(JSONObject json) {
        String res = "";
        try {
            res = MegDelta.encodeJsonStr(json.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return res;
    }

    public static byte[] decodeJson(String key, byte[] data) {
        return MegDelta.decodeJsonStr(key, data);
    }
}
