package com.megvii.faceid.zzplatform.sdk.device;

/**
 * 验证结果到结果对话框文字的映射
 */
public class ResultMapper {

    /**
     * Null for a pass (a code below 3000), else the text the result dialog shows.
     */
    public static String getDialogText(int code, String reason) {
        if (code < 3000) {
            return null;
        }
        // A null reason shows as the word null inside the brackets.
        return "验证未通过（" + reason + "）";
    }
}
