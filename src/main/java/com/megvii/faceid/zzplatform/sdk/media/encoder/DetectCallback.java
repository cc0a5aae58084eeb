package com.megvii.faceid.zzplatform.sdk.media.encoder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Records the liveness session to one MP4 file: the encoders made with this callback start and
 * stop together, and their tracks go into one MediaMuxer, which starts once each encoder has
 * its track and closes when the last one has stopped.
 */
public class DetectCallback {

    /** The MP4 file in the app's files folder. */
    public String outputPath;
    final Context context;
    private final List<Encoder> encoders = new ArrayList<Encoder>();
    private MediaMuxer muxer;
    /**
     * Counts addTrack calls; the muxer starts when this equals the number of encoders.
     */
    private int tracks;
    private int stopped;

    public DetectCallback(Context context) {
        this.context = context;
        // The millisecond timestamp gives each session its own file.
        outputPath = new File(context.getFilesDir(), "meglive_" + System.currentTimeMillis() + ".mp4").getPath();
    }

    /**
     * Encoders add themselves when they are made, so all must exist before prepare and before the
     * first addTrack.
     */
    void addEncoder(Encoder encoder) {
        encoders.add(encoder);
    }

    /** Opens the file and prepares each encoder. */
    public void prepare() throws IOException {
        // The muxer must exist before any encoder drains, because addTrack and writeSample use it.
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        for (Encoder encoder : encoders) {
            encoder.prepare();
        }
    }

    public void startRecording() {
        for (Encoder encoder : encoders) {
            encoder.start();
        }
    }

    /** Ends each encoder's input and writes out what it still holds; the file is then closed. */
    public void stopRecording() {
        for (Encoder encoder : encoders) {
            encoder.stop();
        }
    }

    synchronized int addTrack(MediaFormat format) {
        int track = muxer.addTrack(format);
        // MediaMuxer takes no tracks after start, so it waits for the last encoder's format.
        if (++tracks == encoders.size()) {
            muxer.start();
        }
        return track;
    }

    /** Samples that come before the muxer has started are dropped. */
    synchronized void writeSample(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (tracks == encoders.size()) {
            muxer.writeSampleData(track, data, info);
        }
    }

    synchronized void encoderStopped() {
        // Only the last encoder to stop closes the file. MediaMuxer.stop throws if the muxer never
        // started, so it runs only when every track was added.
        if (++stopped == encoders.size()) {
            if (tracks == encoders.size()) {
                muxer.stop();
            }
            muxer.release();
        }
    }
}
