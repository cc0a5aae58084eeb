/*
 * Shows the loading layout and, as soon as it is created, ends itself with a device-not-supported
 * failure when the device reports no camera feature at all. The failure path logs an init-failed
 * event tagged with the stored biz token, passes the error code and message to the shared
 * FaceIdCore detect listener, and then finishes.
 */
package com.megvii.faceid.zzplatform.sdk.loading;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.megvii.faceid.zzplatform.sdk.R;
import com.megvii.faceid.zzplatform.sdk.device.ErrorCode;
import com.megvii.faceid.zzplatform.sdk.device.IdProvider;
import com.megvii.faceid.zzplatform.sdk.device.LogStore;
import com.megvii.faceid.zzplatform.sdk.manager.FaceIdCore;
import com.megvii.faceid.zzplatform.sdk.event.EventFactory;

public class LoadingActivity extends Activity {
    private FaceIdCore mFaceIdCore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_activity);

        mFaceIdCore = FaceIdCore.getInstance();

        checkCamera();
    }


    private void checkCamera() {
        PackageManager pm = getPackageManager();
        // Either the general camera feature or the front camera feature is enough to continue; the
        // activity ends only when both are missing.
        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) && !pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            finishWithError(ErrorCode.DEVICE_NOT_SUPPORT);
        }
    }

    private void finishWithError(ErrorCode error) {
        LogStore.add(EventFactory.createEvent("init_sdk_failed", IdProvider.getBizToken(this)));
        FaceIdCore.getInstance().onDetectFailed(error.getCode(), error.getMessage());
        finish();
    }
}
