package com.megvii.faceid.zzplatform.sdk.device;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测结果的 delta 文本
 */
public class ResultHelper {

    /**
     * The engine's result and the code the screen maps it to, as JSON text.
     */
    public static String buildDelta(int resultInt, int resultCode) {
        // For example, buildDelta(1, 1000) gives {"result":1,"result_code":1000}.
        JSONObject delta = new JSONObject();
        try {
            delta.put("result", resultInt);
            delta.put("result_code", resultCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return delta.toString();
    }
}
