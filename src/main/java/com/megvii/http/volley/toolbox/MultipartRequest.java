/*
 * Sends a Volley POST whose content type and body both come from one MultipartBody;
 * setMultipartBody must be called before Volley asks for either, since both overrides read that
 * field.
 */
package com.megvii.http.volley.toolbox;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * A POST StringRequest whose body is the multipart body set with setMultipartBody.
 */
public class MultipartRequest extends StringRequest {

    private MultipartBody multipart;

    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
    }

    public void setMultipartBody(MultipartBody multipart) {
        this.multipart = multipart;
    }

    @Override
    public String getBodyContentType() {
        // The header and the body share one boundary value.
        return "multipart/form-data; boundary=" + multipart.boundary;
    }

    @Override
    public byte[] getBody() {
        return multipart.toByteArray();
    }
}
