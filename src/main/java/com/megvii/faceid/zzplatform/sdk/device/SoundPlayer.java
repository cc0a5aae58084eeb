package com.megvii.faceid.zzplatform.sdk.device;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the prompt clips from res/raw, one at a time, with one clip queued behind.
 */
public class SoundPlayer {

    private final Context context;
    private MediaPlayer player;
    private int nextId = -1;

    public SoundPlayer(Context context) {
        this.context = context;
    }

    /** Stops what is playing and plays rawId. */
    public void play(int rawId) {
        // Releasing first keeps only one player alive at a time.
        stop();
        player = MediaPlayer.create(context, rawId);
        // create gives null when the clip can't be played.
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (nextId != -1) {
                    // play calls stop, which clears nextId, so the queued clip plays once and
                    // nothing repeats after it.
                    play(nextId);
                }
            }
        });
        player.start();
    }

    /** Plays rawId once the current clip has finished, or now when none is playing. */
    public void playNext(int rawId) {
        if (player != null && player.isPlaying()) {
            // A second call while playing replaces the queued clip; only one waits.
            nextId = rawId;
        } else {
            play(rawId);
        }
    }

    /** Stops the current clip and drops the queued one. */
    public void stop() {
        nextId = -1;
        if (player != null) {
            // The player is released, not just stopped, so it can't be restarted; play makes a new
            // one.
            player.release();
            player = null;
        }
    }

    /** Frees the player; the same as stop. */
    public void release() {
        stop();
    }
}
