/*
 * Connects the JS layer to the FaceID SDK's face verification. openFaceID stores the caller's
 * context, registers both SDK listeners, then reads bizToken and starts init on a new thread. The
 * init listener starts detection on success, and the detect listener sends each result back to the
 * stored context. The two sync methods return SDK version and build strings directly. The public
 * helpers build the JSON replies, and each begins with a status flag.
 */
package com.dorrobex.faceid.zhaofei;

import android.text.TextUtils;

import com.megvii.faceid.zzplatform.sdk.listener.FaceIdDetectListener;
import com.megvii.faceid.zzplatform.sdk.listener.FaceIdInitListener;
import com.megvii.faceid.zzplatform.sdk.manager.FaceIdManager;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class UIFaceIDModule extends UZModule {

    public UIFaceIDModule(UZWebView webView) {
        super(webView);

    }

    /**
     * Context of the latest openFaceID call, shared by both listeners. A second call replaces it,
     * so replies for an earlier session go to the newer caller. It is null before any call, and
     * the reply helpers then send nothing.
     */
    private UZModuleContext openFaceIDContext;

    public void jsmethod_openFaceID(final UZModuleContext moduleContext) {
        openFaceIDContext = moduleContext;
        // Listeners are registered before init so that its callbacks reach this module.
        FaceIdManager.getInstance(activity()).setFaceIdInitListener(mInitListener);
        FaceIdManager.getInstance(activity()).setFaceIdDetectListener(mDetectListener);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String bizToken = moduleContext.optString("bizToken");
                if (TextUtils.isEmpty(bizToken)) {
                    // A missing or empty bizToken replies with code -1, and init is never called.
                    errorPulbic(moduleContext, -1, "bizToken is null");
                } else {
                    FaceIdManager.getInstance(activity()).init(bizToken);
                }
            }
        }).start();
    }

    public ModuleResult jsmethod_getSdkVersion_sync(final UZModuleContext moduleContext) {
        String version = FaceIdManager.getInstance(activity()).getSdkVersion();
        return new ModuleResult(version);
    }

    public ModuleResult jsmethod_getSdkBuildInfo_sync(final UZModuleContext moduleContext) {
        String buildInfo = FaceIdManager.getInstance(activity()).getSdkBuildInfo();
        return new ModuleResult(buildInfo);
    }

    private FaceIdInitListener mInitListener = new FaceIdInitListener() {

        @Override
        public void onSuccess() {
            // Detection only starts once init reports success.
            FaceIdManager.getInstance(activity()).startDetect();
        }

        @Override
        public void onFailed(int errorCode, String errorStr) {
            errorPulbic(openFaceIDContext, errorCode, errorStr);
        }
    };

    private FaceIdDetectListener mDetectListener = new FaceIdDetectListener() {
        @Override
        public void onSuccess(int code, String msg) {
            successPublic(openFaceIDContext, code, msg);
        }

        @Override
        public void onFailed(int code, String msg) {
            // A failed detection is also sent through successPublic. JS then gets status true, and
            // only code and msg tell failure from success.
            successPublic(openFaceIDContext, code, msg);
        }
    };

    public void successPublic(UZModuleContext moduleContext) {
        successPublic(moduleContext, true);
    }

    public void successPublic(UZModuleContext moduleContext, boolean status) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status",status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (moduleContext != null) {
            moduleContext.success(ret, false);
        }
    }

    public void successPublic(UZModuleContext moduleContext, int code, String msg) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            ret.put("code", code);
            ret.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (moduleContext != null) {
            moduleContext.success(ret, false);
        }
    }

    public void successPublic(UZModuleContext moduleContext, String key, Object value) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            // With an empty key the reply carries only status true.
            if (!TextUtils.isEmpty(key)) {
                ret.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (moduleContext != null) {
            moduleContext.success(ret, false);
        }
    }

    /**
     * Sends two objects: ret holds only status false, while err holds code and msg. For example,
     * (ctx, -1, "bizToken is null") yields {status:false} and {code:-1, msg:"bizToken is null"}.
     */
    public void errorPulbic(UZModuleContext moduleContext,int errCode, String errMsg) {
        JSONObject ret = new JSONObject();
        JSONObject err = new JSONObject();
        try {
            ret.put("status", false);
            err.put("code",errCode);
            err.put("msg", errMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (moduleContext != null) {
            moduleContext.error(ret, err, false);
        }
    }

    /**
     * Mutates the given object in place and skips empty keys. A JSONException is printed, not
     * thrown, so the caller can't tell whether the put happened.
     */
    public void setJSONObject(JSONObject ret,String key, Object value) {
        try {
            if (!TextUtils.isEmpty(key)) {
                ret.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
