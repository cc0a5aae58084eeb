/*
 * Sends a biz token and its data as form fields in a POST to the grant endpoint through Volley,
 * and reports the response body or failure to a GrantCallback.
 */
package com.megvii.faceid.auth.grant;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * FileName: AccessGranter
 */

public class AccessGranter {

    private static AccessGranter instance;

    public static AccessGranter getInstance() {
        if (instance == null) {
            instance = new AccessGranter();
        }
        return instance;
    }

    public void grantAccess(Context context, String bizToken, String data, final GrantCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("biz_token", bizToken);
        params.put("data", data);
        HashMap<String, String> headers = new HashMap<String, String>();

        // The host comes from the system property faceid.grant.host when it is set, otherwise the
        // built-in default; the grant path is appended to it.
        sendRequest(context, System.getProperty("faceid.grant.host", "https://api.vendor.example") + "/face/v1.2/sdk/grant_access", params, headers, callback);
    }

    private void sendRequest(Context context, String url, final Map<String, String> params, final Map<String, String> headers, final GrantCallback callback) {
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // With no network response, as on a timeout or a failed connection, the
                        // code is -1 and the body is the fixed "timeout exception" bytes;
                        // otherwise the HTTP status and the raw response body are passed on.
                        if (error == null) {
                            callback.onError(-1, "timeout exception".getBytes());
                        } else if (error.networkResponse == null) {
                            callback.onError(-1, "timeout exception".getBytes());
                        } else {
                            callback.onError(error.networkResponse.statusCode, error.networkResponse.data);
                        }
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }
        };

        // Each call creates a new request queue; Volley's default delivery calls the listeners
        // above on the main thread.
        Volley.newRequestQueue(context).add(stringRequest);
    }

}
