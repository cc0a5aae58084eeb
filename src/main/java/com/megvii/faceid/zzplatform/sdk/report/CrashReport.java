/*
 * Builds a crash report's text each time toString is called. It holds the start time and the
 * current time in one millisecond format, the stored key labelled biz_token, and the throwable's
 * full stack trace.
 */
package com.megvii.faceid.zzplatform.sdk.report;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The text of one crash report: when detection started, when it crashed, the token and the stack
 * trace.
 */
public class CrashReport {

    private final long startTime;
    private final String appKey;
    private final Throwable ex;

    public CrashReport(long startTime, String appKey, Throwable ex) {
        this.startTime = startTime;
        this.appKey = appKey;
        this.ex = ex;
    }

    @Override
    public String toString() {
        // A new formatter is made per call, with Locale.US so the digits don't follow the device
        // locale; crash_time is the moment of formatting.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        return "start_time: " + format.format(new Date(startTime)) + "\n"
                + "crash_time: " + format.format(new Date()) + "\n"
                + "biz_token: " + appKey + "\n"
                + trace;
    }
}
