/*
 * Sends two kinds of POST request through Volley and passes the outcome to a GrantCallback.
 * requestConfig sends the token and params as HTTP headers with an empty form, while requestVerify
 * sends them as multipart parts. Both hand off to a private executor that builds the request,
 * turns failures into a status code and a body, and adds it to a newly created request queue. By
 * default Volley delivers responses on the Android main thread.
 */
package com.megvii.liveness.action.api;

import android.content.Context;

import com.megvii.faceid.auth.grant.GrantCallback;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.megvii.http.volley.toolbox.MultipartBody;
import com.megvii.http.volley.toolbox.MultipartRequest;

import java.util.HashMap;
import java.util.Map;

public class FaceApiClient {

    /**
     * Created lazily by getInstance; the class holds no other state, so sharing one instance only
     * saves allocations.
     */
    private static FaceApiClient instance;

    private FaceApiClient() {
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    synchronized public static FaceApiClient getInstance() {
        if (instance == null) {
            instance = new FaceApiClient();
        }
        return instance;
    }

    public void requestConfig(final Context context,
                              final String bizToken,
                              final String params,
                              final GrantCallback callback) {

        String url = ApiUrls.getConfigUrl();
        HashMap<String, String> headers = new HashMap<>();
        // Token and params travel as request headers here, not in the body; the forms map stays
        // empty, so the POST carries no form parameters.
        headers.put("biz_token", bizToken);
        headers.put("data", params);

        HashMap<String, String> forms = new HashMap<>();

        executeStringRequest(context, url, forms, headers, callback);
    }

    public void requestVerify(final Context context,
                              final String bizToken,
                              final String params,
                              final GrantCallback callback) {

        String url = ApiUrls.getVerifyUrl();

        MultipartBody multipart = new MultipartBody();
        multipart.addPart("biz_token", bizToken);
        // getBytes() uses the platform default charset; a null params throws NullPointerException
        // here, before any request is queued.
        multipart.addPart("meglive_data", params.getBytes());

        // This empty map is passed as the headers argument of executeMultipartRequest, so
        // getHeaders returns no extra headers.
        HashMap<String, String> forms = new HashMap<>();

        executeMultipartRequest(context, url, multipart, forms, callback);
    }

    private void executeStringRequest(final Context context, final String url,
                                      final Map<String, String> params,
                                      final Map<String, String> headers,
                                      final GrantCallback callback) {

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        if (callback != null) {
                            callback.onSuccess(s);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // A null error, or an error with no HTTP response (such as a timeout or no
                // connection), is reported as code -1 with the bytes of a fixed message. Otherwise
                // the server's status and raw body are passed on; for example, a 401 reply becomes
                // onError(401, body).
                if (error == null) {
                    if (callback != null) {
                        callback.onError(-1, "timeout exception".getBytes());
                    }
                    return;
                }

                if (error.networkResponse == null) {
                    if (callback != null) {
                        callback.onError(-1, "timeout exception".getBytes());
                    }
                    return;
                }

                if (callback != null) {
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

        // A new RequestQueue is built and started for every call instead of sharing one queue.
        Volley.newRequestQueue(context).add(request);
    }


    private void executeMultipartRequest(final Context context,
                                         final String url,
                                         final MultipartBody multipart,
                                         final Map<String, String> headers,
                                         final GrantCallback callback) {

        // Unlike executeStringRequest, these listeners call the callback without a null check, so
        // callers must pass a non-null GrantCallback.
        MultipartRequest request = new MultipartRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                callback.onSuccess(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (error == null) {
                    callback.onError(-1, "timeout exception".getBytes());
                    return;
                }

                if (error.networkResponse == null) {
                    callback.onError(-1, "timeout exception".getBytes());
                    return;
                }

                callback.onError(error.networkResponse.statusCode, error.networkResponse.data);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }
        };

        // The body must be attached before the request is queued, because a worker thread may read
        // it at any point after add.
        request.setMultipartBody(multipart);

        Volley.newRequestQueue(context).add(request);
    }
}
