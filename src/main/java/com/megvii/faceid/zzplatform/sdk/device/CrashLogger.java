package com.megvii.faceid.zzplatform.sdk.device;

import com.megvii.faceid.zzplatform.sdk.manager.FaceIdCore;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;

/**
 * Keeps the recent events and writes crash reports into the app's files folder.
 */
public class CrashLogger {

    private static final String DEFAULT_FILE_NAME = "faceid_crash.log";
    private static final int MAX_EVENTS = 50;

    private static final ArrayDeque<JSONObject> events = new ArrayDeque<>();

    /**
     * Records one event; only the latest MAX_EVENTS are kept.
     */
    public static synchronized void log(JSONObject event) {
        // When full, the oldest event is dropped first, so the deque never holds more than
        // MAX_EVENTS.
        if (events.size() == MAX_EVENTS) {
            events.removeFirst();
        }
        events.addLast(event);
    }

    /**
     * Writes the report followed by the recorded events, replacing the file; a null file name
     * means DEFAULT_FILE_NAME.
     */
    public static synchronized void write(String report, String fileName) {
        File file = new File(FaceIdCore.getInstance().getContext().getFilesDir(),
                fileName == null ? DEFAULT_FILE_NAME : fileName);
        // Events are written oldest first, one JSON object per line.
        StringBuilder text = new StringBuilder(report).append("\nevents:\n");
        for (JSONObject event : events) {
            text.append(event).append('\n');
        }
        // The file is overwritten, not appended; a write failure is only printed, and the events
        // stay recorded.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
