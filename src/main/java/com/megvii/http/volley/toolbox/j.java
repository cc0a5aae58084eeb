package com.megvii.http.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.Charset;

/**
 * A POST request whose body is the multipart body set with a(i); the response is read as text.
 */
public class j extends Request<String> {

    private final Response.Listener<String> listener;
    private i multipart;

    public j(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
    }

    public void a(i multipart) {
        this.multipart = multipart;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + multipart.boundary;
    }

    @Override
    public byte[] getBody() {
        return multipart.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String text = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
