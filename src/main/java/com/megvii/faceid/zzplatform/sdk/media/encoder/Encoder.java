package com.megvii.faceid.zzplatform.sdk.media.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;

/**
 * One track of the recording: a MediaCodec whose output goes to the DetectCallback's muxer.
 */
public abstract class Encoder {

    /** Told when an encoder starts taking input and when it has stopped. */
    public interface Listener {
        void onRecordStart(Encoder encoder);

        void onRecordStop(Encoder encoder);
    }

    private final DetectCallback muxer;
    private final Listener listener;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    /**
     * The muxer's index for this track, set when the codec reports its output format.
     */
    private int track;
    /** Set by prepare; null again once stopped. */
    protected MediaCodec codec;

    protected Encoder(DetectCallback muxer, Listener listener) {
        this.muxer = muxer;
        this.listener = listener;
        // Registering here puts this encoder in the muxer's count of tracks and stops.
        muxer.addEncoder(this);
    }

    /** Makes and configures codec. */
    abstract void prepare() throws IOException;

    /** Makes codec an H.264 encoder of width x height, 15 frames a second, a key frame each second. */
    protected void createCodec(int width, int height, int colorFormat, int bitRate) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
        // The interval is in seconds, so at 15 frames a second every 15th frame is a key frame.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec = MediaCodec.createEncoderByType("video/avc");
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    }

    /** Ends the codec's input. */
    abstract void endInput();

    void start() {
        codec.start();
        listener.onRecordStart(this);
    }

    /**
     * Shares the lock with the frame paths, which check codec for null, so no frame goes into a
     * released codec.
     */
    synchronized void stop() {
        // The listener hears of the stop before the input ends.
        listener.onRecordStop(this);
        endInput();
        drain(true);
        codec.release();
        codec = null;
        muxer.encoderStopped();
    }

    /** Moves the encoded output to the muxer: what is ready, or with end all up to the end of stream. */
    protected void drain(boolean end) {
        while (true) {
            // When ending, the loop waits up to 10 ms for each buffer; otherwise it takes only
            // what is ready now.
            int index = codec.dequeueOutputBuffer(info, end ? 10000 : 0);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer.addTrack(codec.getOutputFormat());
            } else if (index >= 0) {
                // Codec config buffers are not written as samples, because the muxer gets them
                // through the output format.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    muxer.writeSample(track, codec.getOutputBuffers()[index], info);
                }
                // The buffer goes back to the codec whether or not it was written.
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            } else if (!end) {
                return;
            }
        }
    }
}
