package com.megvii.faceid.zzplatform.sdk.media.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;

import com.megvii.faceid.zzplatform.sdk.device.CameraHelper;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes the camera's preview frames to H.264.
 */
public class VideoEncoder extends Encoder {

    /** The camera's preview size, so that its frames go in unchanged. */
    public static final int DEFAULT_WIDTH = CameraHelper.PREVIEW_WIDTH, DEFAULT_HEIGHT = CameraHelper.PREVIEW_HEIGHT;

    private final int width;
    private final int height;

    public VideoEncoder(DetectCallback muxer, Encoder.Listener listener, int width, int height) {
        super(muxer, listener);
        this.width = width;
        this.height = height;
    }

    @Override
    void prepare() throws IOException {
        // The bit rate is 4 times the pixel count; 640 x 480 gives 1,228,800.
        createCodec(width, height, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar, width * height * 4);
    }

    /** Encodes one preview frame of width x height (YUV 4:2:0, chroma interleaved); none once stopped. */
    public synchronized void encode(byte[] frame) {
        if (codec == null) {
            return;
        }
        // This call does not wait: when no input buffer is free, the frame is dropped.
        int index = codec.dequeueInputBuffer(0);
        if (index >= 0) {
            ByteBuffer buffer = codec.getInputBuffers()[index];
            buffer.clear();
            // The frame must fit the buffer; at 1.5 bytes a pixel, 640 x 480 is 460,800 bytes.
            buffer.put(frame);
            // The presentation time is in microseconds, taken from System.nanoTime.
            codec.queueInputBuffer(index, 0, frame.length, System.nanoTime() / 1000, 0);
        }
        drain(false);
    }

    @Override
    void endInput() {
        // Waits up to 10 ms for an empty buffer to carry the end-of-stream flag.
        int index = codec.dequeueInputBuffer(10000);
        if (index >= 0) {
            codec.queueInputBuffer(index, 0, 0, System.nanoTime() / 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }
}
