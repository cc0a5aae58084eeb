/*
 * Keeps one process-wide JSON array of log events, created on the first add, and passes each event
 * to CrashLogger as well; every method is synchronized on the class.
 */
package com.megvii.faceid.zzplatform.sdk.device;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogStore {

    private static JSONArray logs;

    public static synchronized void add(JSONObject log) {
        if (logs == null) {
            logs = new JSONArray();
        }
        logs.put(log);
        CrashLogger.log(log);
    }

    /**
     * Needs add or clear to have run first, since the array starts out null.
     */
    public static synchronized String toJson() {
        return logs.toString();
    }

    public static synchronized void clear() {
        logs = new JSONArray();
    }
}
