package com.megvii.http.volley.toolbox;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * A multipart/form-data body: each addPart(...) call adds one part.
 */
public class MultipartBody {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * A random boundary for each body makes it unlikely to appear inside a part.
     */
    final String boundary = "----" + UUID.randomUUID();
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    /**
     * Adds a text field.
     */
    public void addPart(String name, String value) {
        // Text values are sent as UTF-8 bytes.
        part("form-data; name=\"" + name + "\"\r\n", value.getBytes(UTF_8));
    }

    /**
     * Adds binary data as a file part named after the field.
     */
    public void addPart(String name, byte[] data) {
        part("form-data; name=\"" + name + "\"; filename=\"" + name + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n", data);
    }

    private void part(String disposition, byte[] data) {
        // Each part is a boundary line, its headers, a blank line, the data and a CRLF.
        byte[] head = ("--" + boundary + "\r\nContent-Disposition: " + disposition + "\r\n").getBytes(UTF_8);
        body.write(head, 0, head.length);
        body.write(data, 0, data.length);
        body.write('\r');
        body.write('\n');
    }

    /**
     * The parts followed by the closing boundary.
     */
    byte[] toByteArray() {
        // The closing boundary ends with two dashes. body is left unchanged, so this can be called
        // more than once.
        byte[] end = ("--" + boundary + "--\r\n").getBytes(UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(body.toByteArray(), 0, body.size());
        out.write(end, 0, end.length);
        return out.toByteArray();
    }
}
