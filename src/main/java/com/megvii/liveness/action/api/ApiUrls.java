/*
 * Builds the config and verify endpoint URLs from the faceid.api.host system property, read on
 * each call, falling back to a fixed default host.
 */
package com.megvii.liveness.action.api;

public class ApiUrls {

    public static String getConfigUrl() {
        return System.getProperty("faceid.api.host", "https://openapi.faceid.com") + "/face/v1.2/sdk/config";
    }

    public static String getVerifyUrl() {
        return System.getProperty("faceid.api.host", "https://openapi.faceid.com") + "/face/v1.2/sdk/verify";
    }
}
