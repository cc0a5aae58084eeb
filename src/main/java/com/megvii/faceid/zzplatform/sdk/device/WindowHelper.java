package com.megvii.faceid.zzplatform.sdk.device;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window flags for the liveness screen.
 */
public class WindowHelper {

    /** Hides the status bar. */
    public static void setFullScreen(Activity activity) {
        // Passing the same flag as value and mask sets FLAG_FULLSCREEN and leaves every other
        // window flag as it is.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Keeps the screen on while the activity is shown. */
    public static void keepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
