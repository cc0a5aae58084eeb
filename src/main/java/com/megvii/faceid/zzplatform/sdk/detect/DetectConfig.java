/*
 * Holds one process-wide set of detection settings: live mode, retry count and action types. load
 * overwrites all three from the config server's JSON, and the getters return the latest values.
 */
package com.megvii.faceid.zzplatform.sdk.detect;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 检测配置：初始化时从配置服务取得，检测时使用
 */
public class DetectConfig {

    private static final DetectConfig instance = new DetectConfig();

    private int liveMode;
    /**
     * Starts as an empty array, so getActions is never null before the first load.
     */
    private int[] actions = new int[0];
    private int retryTimes;

    public static DetectConfig getInstance() {
        return instance;
    }

    /**
     * Keeps the settings of the config server's answer; missing ones become 0 or empty.
     */
    public void load(JSONObject config) {
        liveMode = config.optInt("live_mode");
        retryTimes = config.optInt("retry_times");
        JSONArray list = config.optJSONArray("actions");
        // A missing or non-array actions entry gives length 0, so the loop never touches a null
        // list. An entry that is not a number becomes 0 through optInt.
        actions = new int[list == null ? 0 : list.length()];
        for (int i = 0; i < actions.length; i++) {
            actions[i] = list.optInt(i);
        }
    }

    public int getLiveMode() {
        return liveMode;
    }

    public int[] getActions() {
        return actions;
    }

    public int getRetryTimes() {
        return retryTimes;
    }
}
