/*
 * Records the activity's window as a video track. prepare sizes an H.264 encoder to the window and
 * takes its input surface. start posts a frame task on the main thread, and each run draws the
 * decor view into that surface, drains ready output and reposts itself about 66 ms later. Stopping
 * removes the task, ends the stream and releases the surface.
 */
package com.megvii.faceid.zzplatform.sdk.media.encoder;

import android.app.Activity;
import android.graphics.Canvas;
import android.media.MediaCodecInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;

import java.io.IOException;

/**
 * Encodes what the recording activity (the DetectCallback's context) shows, 15 times a second,
 * by drawing its window into the codec's input surface (API 23 and up).
 */
public class ScreenRecorder extends Encoder {

    private final View window;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Surface surface;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // Takes the same lock as the synchronized stop, so no frame is drawn once codec is
            // released; a null codec ends the loop.
            synchronized (ScreenRecorder.this) {
                if (codec == null) {
                    return;
                }
                Canvas canvas = surface.lockHardwareCanvas();
                window.draw(canvas);
                surface.unlockCanvasAndPost(canvas);
                drain(false);
            }
            handler.postDelayed(this, 66);
        }
    };

    public ScreenRecorder(DetectCallback muxer, Encoder.Listener listener) {
        super(muxer, listener);
        window = ((Activity) muxer.context).getWindow().getDecorView();
    }

    @Override
    void prepare() throws IOException {
        // Encoders take even sizes.
        createCodec(window.getWidth() / 2 * 2, window.getHeight() / 2 * 2,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface, 2000000);
        surface = codec.createInputSurface();
    }

    @Override
    void start() {
        super.start();
        handler.post(frame);
    }

    @Override
    void endInput() {
        handler.removeCallbacks(frame);
        codec.signalEndOfInputStream();
        surface.release();
    }
}
