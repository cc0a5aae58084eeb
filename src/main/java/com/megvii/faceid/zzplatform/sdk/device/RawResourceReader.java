/*
 * Reads a raw resource fully into a byte array by copying it through a 1 KB buffer into an
 * in-memory stream.
 */
package com.megvii.faceid.zzplatform.sdk.device;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RawResourceReader {

    /**
     * An IOException is printed, and the bytes copied before it are returned, possibly an empty
     * array; a bad resId throws Resources.NotFoundException, which is not caught. The input stream
     * is closed in finally either way.
     */
    public static byte[] readRaw(Context context, int resId) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int length;
        byte[] buffer = new byte[1024];
        InputStream inputStream = null;
        try{
            inputStream = context.getResources().openRawResource(resId);
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            if(inputStream!=null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return outputStream.toByteArray();
    }
}
