package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for the host's call context: made from the script's JSON arguments and its callback,
 * it hands each result the module reports to that callback.
 */
public class UZModuleContext {

    /** The page script's callback: err is null for a success. */
    public interface Callback {
        void onResult(JSONObject ret, JSONObject err, boolean delete);
    }

    private final Context context;
    private final JSONObject args;
    private final Callback callback;

    public UZModuleContext(Context context, JSONObject args, Callback callback) {
        this.context = context;
        this.args = args;
        this.callback = callback;
    }

    public Context getContext() {
        return context;
    }

    public String optString(String name) {
        return args.optString(name);
    }

    public JSONObject optJSONObject(String name) {
        return args.optJSONObject(name);
    }

    public void success(JSONObject ret, boolean delete) {
        callback.onResult(ret, null, delete);
    }

    public void error(JSONObject ret, JSONObject err, boolean delete) {
        callback.onResult(ret, err, delete);
    }
}
