package com.megvii.faceid.zzplatform.sdk.device;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.megvii.faceid.zzplatform.sdk.R;

/**
 * Shows the frame animation of the action the user is asked to do. Safe to call from any
 * thread: the view work runs on the main thread.
 */
public class AnimationHelper {

    /**
     * Ordered by action type, so type 1 is index 0. Each drawable must be an animation list, since
     * showAction casts it to AnimationDrawable.
     */
    private static final int[] ACTIONS = {R.drawable.liveness_eye_open_closed,
            R.drawable.liveness_mouth_open_closed, R.drawable.liveness_head_shake, R.drawable.liveness_head_nod};

    private final Activity activity;
    private final ImageView imageView;

    public AnimationHelper(Activity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    /** Shows and starts the animation of action type 1 to 4 (blink, mouth, shake, nod); other types hide it. */
    public void showAction(final int type) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Type 0, or 5 and above, hides the view instead of indexing out of range.
                if (type < 1 || type > ACTIONS.length) {
                    imageView.setVisibility(View.GONE);
                    return;
                }
                imageView.setImageResource(ACTIONS[type - 1]);
                imageView.setVisibility(View.VISIBLE);
                ((AnimationDrawable) imageView.getDrawable()).start();
            }
        });
    }

    /** Stops and hides the animation. */
    public void stop() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check lets stop run before any animation was set.
                if (imageView.getDrawable() instanceof AnimationDrawable) {
                    ((AnimationDrawable) imageView.getDrawable()).stop();
                }
                imageView.setVisibility(View.GONE);
            }
        });
    }
}
