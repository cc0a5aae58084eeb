/*
 * Forwards tagged debug and info messages to Log.d and Log.i unchanged.
 */
package com.megvii.faceid.zzplatform.sdk.device;

import android.util.Log;

/**
 * The SDK's log, on android.util.Log.
 */
public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
