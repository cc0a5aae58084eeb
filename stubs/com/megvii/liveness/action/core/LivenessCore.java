package com.megvii.liveness.action.core;

import android.content.Context;

import com.megvii.liveness.action.codec.JsonCodec;
import com.megvii.liveness.action.codec.LivenessEngine;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the vendor's native liveness engine. It judges the luma plane of each NV21 frame by
 * a plain rule: the face area is the centre third of the frame, and a face is in place when that
 * area is neither too dark nor too bright and clearly brighter than the top band of the frame.
 * After the mirror phase it walks the actions set with setParams("actions", "1,3"): an action is
 * done when the face area's brightness clearly changes against the frame where the action began.
 * Events: onEvent("mirror", code, null) for each mirror frame, with 0 for a face in place (the
 * first action follows in the same frame), 1 no face, 2 too dark, 3 too bright; onEvent("action", type, {index, count}); onResult("detect", code, null) with 0 for
 * a pass, 1 after too many frames, 2 when the face is lost during an action.
 */
public class LivenessCore {

    private static final int MAX_FRAMES = 150;
    private static final int DARK = 40;
    private static final int BRIGHT = 220;
    private static final int CONTRAST = 20;
    private static final int CHANGE = 30;

    private final Map<String, String> dataPaths = new HashMap<>();
    private LivenessEngine.LivenessListener listener;
    private int[] actions = new int[0];
    private int actionIndex;
    private int frames;
    private int reference;
    private boolean done;

    public LivenessCore(Context context) {
        reset();
    }

    public void setListener(LivenessEngine.LivenessListener listener) {
        this.listener = listener;
    }

    /**
     * Only the action list changes what this stand-in does; other settings are not used.
     */
    public void setParams(String key, String value) {
        if ("actions".equals(key)) {
            String[] types = value.isEmpty() ? new String[0] : value.split(",");
            actions = new int[types.length];
            for (int i = 0; i < types.length; i++) {
                actions[i] = Integer.parseInt(types[i].trim());
            }
        }
    }

    /**
     * Keys are the licence's business; this stand-in checks none.
     */
    public void setAuthInfo(String apiKey, String secretKey) {
    }

    /**
     * Takes the path of a model file; the engine is ready once the face, landmark and action
     * models all exist.
     */
    public void setDataPath(String key, String path) {
        dataPaths.put(key, path);
        for (String model : new String[]{"facerect", "landmark", "action"}) {
            if (!dataPaths.containsKey(model) || !new File(dataPaths.get(model)).isFile()) {
                return;
            }
        }
        listener.onReady();
    }

    /**
     * The flash mode's colour frames are not judged by this stand-in.
     */
    public void feedFrame(String type, int format, int rotation, int[] size,
                          byte[] green, byte[] red, byte[] blue) {
    }

    /**
     * Judges one frame and reports one event or the final result; false once the result is given.
     */
    public boolean detectFrame(byte[] data, int format, int w, int h) {
        if (done) {
            return false;
        }
        int face = mean(data, w, w / 3, h / 3, w * 2 / 3, h * 2 / 3);
        int top = mean(data, w, 0, 0, w, h / 6);
        if (++frames > MAX_FRAMES) {
            finish(1);
        } else if (actionIndex < 0) {
            int mirror = face < DARK ? 2 : face > BRIGHT ? 3 : face - top < CONTRAST ? 1 : 0;
            listener.onEvent("mirror", mirror, null);
            if (mirror == 0) {
                startAction(0, face);
            }
        } else if (face < DARK) {
            finish(2);
        } else if (Math.abs(face - reference) >= CHANGE) {
            startAction(actionIndex + 1, face);
        } else {
            listener.onEvent("action", actions[actionIndex], new int[]{actionIndex, actions.length});
        }
        return true;
    }

    private void startAction(int index, int face) {
        actionIndex = index;
        reference = face;
        if (index >= actions.length) {
            finish(0);
        } else {
            listener.onEvent("action", actions[index], new int[]{index, actions.length});
        }
    }

    private void finish(int resultCode) {
        done = true;
        listener.onResult("detect", resultCode, null);
    }

    private static int mean(byte[] luma, int w, int left, int top, int right, int bottom) {
        long sum = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                sum += luma[y * w + x] & 0xFF;
            }
        }
        return (int) (sum / Math.max(1, (right - left) * (bottom - top)));
    }

    public void reset() {
        actionIndex = -1;
        frames = 0;
        done = false;
    }

    public void release() {
        reset();
        dataPaths.clear();
    }

    /**
     * Packs the detection's delta, pass flag, logs and fingerprint as the encoded liveness data.
     */
    public String runAction(String delta, boolean pass, String logs, String fingerprint) {
        JSONObject data = new JSONObject();
        try {
            data.put("delta", delta);
            data.put("pass", pass);
            data.put("logs", logs);
            data.put("fingerprint", fingerprint);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JsonCodec.encodeJson(data);
    }
}
