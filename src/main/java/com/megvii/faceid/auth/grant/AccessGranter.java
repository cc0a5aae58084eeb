package com.megvii.faceid.auth.grant;

import android.content.Context;

import com.megvii.http.volley.o;
import com.megvii.http.volley.t;
import com.megvii.http.volley.toolbox.l;
import com.megvii.http.volley.u;

import java.util.HashMap;
import java.util.Map;

/**
 * FileName: AccessGranter
 */

public class AccessGranter {

    private static AccessGranter instance;

    /**
     * Lazy creation without locking; it is only safe when first called from one thread.
     */
    public static AccessGranter getInstance() {
        if (instance == null) {
            instance = new AccessGranter();
        }
        return instance;
    }

    public void grantAccess(Context context, String bizToken, String data, final GrantCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The token and data are sent as the request's form parameters under these keys.
        params.put("biz_token", bizToken);
        params.put("data", data);
        HashMap<String, String> headers = new HashMap<String, String>();

        sendRequest(context, "https://api.vendor.example/face/v1.2/sdk/grant_access", params, headers, callback);
    }

    private void sendRequest(Context context, String url, final Map<String, String> params, final Map<String, String> headers, final GrantCallback callback) {
        final l stringRequest = new l(1, url,
                new o.b<String>() {
                    @Override
                    public void a(String response) {
                        callback.onSuccess(response);
                    }
                },
                new o.a() {
                    @Override
                    public void a(t error) {
                        if (error == null) {
                            // When the error carries no response, it is reported as status -1 with
                            // a fixed message body.
                            callback.onError(-1, "timeout exception".getBytes());
                        } else if (error.a == null) {
                            callback.onError(-1, "timeout exception".getBytes());
                        } else {
                            callback.onError(error.a.a, error.a.b);
                        }
                    }
                }) {

            @Override
            protected Map<String, String> a() {
                return params;
            }

            @Override
            public Map<String, String> b() {
                return headers;
            }
        };

        // The request is queued asynchronously, and its callbacks run after this method returns.
        u.a(context).a(stringRequest);
    }

}
