/*
 * Shows the camera preview through GLES 2. When the surface is created, the GL thread makes an
 * external texture and its SurfaceTexture, links the two shaders and opens the camera with its
 * preview going into that texture. Each new camera frame requests a render, and the draw latches
 * it and paints a full-view quad through the texture's transform matrix. Preview byte frames go to
 * the video encoder first, then to the preview callback. The three callbacks are volatile so that
 * a value set on one thread is seen on the threads that read them.
 */
package com.megvii.faceid.zzplatform.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.megvii.faceid.zzplatform.sdk.device.CameraHelper;
import com.megvii.faceid.zzplatform.sdk.media.encoder.VideoEncoder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The camera preview drawn with OpenGL, for sessions that are recorded: when its surface is
 * made it opens camera cameraId, shows its preview and hands each frame to the preview callback
 * and to the video encoder, if one is set.
 */
public class CameraGLView extends GLSurfaceView {

    /** Told on the GL thread whether the camera opened. */
    public interface ICameraOpenCallBack {
        void onCameraState(boolean state);
    }

    /**
     * Maps the quad's -1..1 corners to 0..1 texture coordinates, e.g. (-1,-1) to (0,0), then
     * applies the SurfaceTexture's matrix.
     */
    private static final String VERTEX_SHADER = "attribute vec2 position; uniform mat4 matrix; varying vec2 coord;"
            + "void main() { gl_Position = vec4(position, 0.0, 1.0);"
            + " coord = (matrix * vec4(position * 0.5 + 0.5, 0.0, 1.0)).xy; }";
    /**
     * Camera textures need external OES sampling, and the extension line has to come first in the
     * source.
     */
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float; uniform samplerExternalOES camera; varying vec2 coord;"
            + "void main() { gl_FragColor = texture2D(camera, coord); }";

    /** The camera to open; set before onResume. */
    public int cameraId;
    /** As CameraHelper.cameraAngle, once the camera is open. */
    public int cameraAngle;
    private final CameraHelper cameraHelper = new CameraHelper();
    private final float[] matrix = new float[16];
    /**
     * 32 bytes hold the 8 floats of the four corners, in native byte order for GL.
     */
    private final FloatBuffer square = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private volatile Camera.PreviewCallback previewCallback;
    private volatile ICameraOpenCallBack openCallBack;
    private volatile VideoEncoder videoEncoder;
    private SurfaceTexture surfaceTexture;
    private int program;

    private final Camera.PreviewCallback frameCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Read once into a local so that a concurrent setVideoEncoder(null) can't clear it
            // between the check and the call.
            VideoEncoder encoder = videoEncoder;
            if (encoder != null) {
                encoder.encode(data);
            }
            if (previewCallback != null) {
                previewCallback.onPreviewFrame(data, camera);
            }
        }
    };

    public CameraGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Triangle-strip order is bottom-left, bottom-right, top-left, top-right; position(0)
        // rewinds the buffer for glVertexAttribPointer.
        square.put(new float[]{-1, -1, 1, -1, -1, 1, 1, 1}).position(0);
        setEGLContextClientVersion(2);
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                openCamera();
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                GLES20.glViewport(0, 0, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                drawFrame();
            }
        });
        // Draws only when requestRender is called, which onFrameAvailable does for each camera
        // frame.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        previewCallback = callback;
    }

    public void setICameraOpenCallBack(ICameraOpenCallBack callBack) {
        openCallBack = callBack;
    }

    /** Frames also go to encoder; null stops that. */
    public void setVideoEncoder(VideoEncoder encoder) {
        videoEncoder = encoder;
    }

    /** Also releases the camera. */
    @Override
    public void onPause() {
        // The camera is closed before the GL thread pauses; it is reopened only by openCamera on a
        // new surface.
        cameraHelper.closeCamera();
        super.onPause();
    }

    /**
     * Runs on the GL thread inside onSurfaceCreated, where the EGL context is current, which
     * glGenTextures and the shader calls need.
     */
    private void openCamera() {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0]);
        surfaceTexture = new SurfaceTexture(texture[0]);
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture st) {
                requestRender();
            }
        });
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        // The view's context is cast to Activity, so the view has to live in one.
        boolean opened = cameraHelper.openCamera((Activity) getContext(), cameraId) != null;
        if (opened) {
            cameraAngle = cameraHelper.cameraAngle;
            cameraHelper.setPreviewCallback(frameCallback);
            cameraHelper.startPreview(surfaceTexture);
        }
        // The callback hears both outcomes; on failure no preview starts and cameraAngle keeps its
        // earlier value.
        if (openCallBack != null) {
            openCallBack.onCameraState(opened);
        }
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private void drawFrame() {
        // updateTexImage latches the newest camera frame on this GL thread; the matrix is read
        // afterwards because it belongs to that frame.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(matrix);
        GLES20.glUseProgram(program);
        // Attribute and uniform locations are looked up on every frame.
        int position = GLES20.glGetAttribLocation(program, "position");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, square);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "matrix"), 1, false, matrix, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
