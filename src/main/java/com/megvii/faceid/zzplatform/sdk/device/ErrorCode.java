/*
 * Fixed SDK error codes, 1001 to 1008 in declaration order. Each message equals its constant's
 * name, and callers read both values through the getters.
 */
package com.megvii.faceid.zzplatform.sdk.device;

/**
 * SDK 错误码；FaceIdCore 把检测结果的码加上 50000 后交给调用方
 */
public enum ErrorCode {
    /**
     * The numbers run one apart in declaration order, so a new constant needs an unused number to
     * keep codes distinct.
     */
    ILLEGAL_PARAMETER(1001, "ILLEGAL_PARAMETER"),
    MOBILE_PHONE_NOT_SUPPORT(1002, "MOBILE_PHONE_NOT_SUPPORT"),
    NO_CAMERA_PERMISSION(1003, "NO_CAMERA_PERMISSION"),
    NO_WRITE_EXTERNAL_STORAGE_PERMISSION(1004, "NO_WRITE_EXTERNAL_STORAGE_PERMISSION"),
    DEVICE_NOT_SUPPORT(1005, "DEVICE_NOT_SUPPORT"),
    USER_CANCEL(1006, "USER_CANCEL"),
    BIZ_TOKEN_DENIED(1007, "BIZ_TOKEN_DENIED"),
    UNKNOWN_ERROR(1008, "UNKNOWN_ERROR");

    private final int code;
    private final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
