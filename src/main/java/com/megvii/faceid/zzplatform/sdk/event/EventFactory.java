package com.megvii.faceid.zzplatform.sdk.event;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 埋点事件：每个方法返回 LogStore 保存的一条记录
 */
public class EventFactory {

    /**
     * How many times the user has retried in this session; DetectActivity counts it up on a retry
     * and InitManager.init clears it when a session starts.
     */
    public static int retryCount = 0;

    /**
     * Why a detection failed, indexed by the engine's result code (0 is a pass).
     */
    public static final String[] failReasons = {"NONE", "TIMEOUT", "FACE_LOST", "ACTION_FAILED"};

    /**
     * The device record that DeviceInfoCollector builds, as it is.
     */
    public static JSONObject create(Map<String, Object> params) {
        // Each entry of params becomes a top-level key of the record.
        return new JSONObject(params);
    }

    public static JSONObject createEvent(String name, String bizToken) {
        // Every event starts with these four fields, and the action and mirror events add theirs
        // to this object.
        JSONObject event = new JSONObject();
        try {
            event.put("event", name);
            event.put("biz_token", bizToken);
            // The count is read when the event is made, so events after a retry carry the new
            // count.
            event.put("retry_count", retryCount);
            // The time goes in as a string of epoch milliseconds, not as a number.
            event.put("log_time", "" + System.currentTimeMillis());
        } catch (JSONException e) {
            // A null bizToken leaves biz_token out, because put removes the key for a null value.
            e.printStackTrace();
        }
        return event;
    }

    public static JSONObject createActionEvent(String name, int actionType, int actionIndex, String bizToken) {
        JSONObject event = createEvent(name, bizToken);
        try {
            event.put("action_type", actionType);
            event.put("action_index", actionIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return event;
    }

    public static JSONObject createMirrorEvent(String name, String bizToken, int liveMode, int result) {
        JSONObject event = createEvent(name, bizToken);
        try {
            event.put("live_mode", liveMode);
            event.put("mirror_result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return event;
    }
}
