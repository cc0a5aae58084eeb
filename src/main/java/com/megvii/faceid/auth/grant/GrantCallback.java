package com.megvii.faceid.auth.grant;

/**
 * Result of a request to the vendor's server. onError receives the HTTP status, or -1 when there
 * is no response, and the response body.
 */
public interface GrantCallback {

    void onSuccess(String response);

    void onError(int statusCode, byte[] responseBody);
}
