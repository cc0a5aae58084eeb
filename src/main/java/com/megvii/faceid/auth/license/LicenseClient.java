/*
 * Checks grant input, sends it through AccessGranter and passes the result to the registered
 * LicenseManager callback. It also wraps the native MegLicense calls that read expiry, install a
 * license and build a license context.
 */
package com.megvii.faceid.auth.license;

import android.content.Context;

import com.megvii.faceid.auth.LicenseManager;
import com.megvii.faceid.auth.grant.AccessGranter;
import com.megvii.faceid.auth.grant.GrantCallback;
import com.megvii.faceid.auth.jni.MegLicense;

import java.util.UUID;

/**
 * FileName: LicenseClient
 */

public class LicenseClient {

    private Context                  context;
    private LicenseManager.LicenseCallback            callback;

    public LicenseClient(Context context) {
        this.context = context;
    }

    public void requestGrant(String bizToken, String data){
        // A null or empty token or data sends no request and reports -1 with an empty message, but
        // only when a callback is set.
        if (bizToken == null || "".equals(bizToken
                ) || data == null
                || "".equals(data)) {
            if (callback != null) {
                callback.onError(-1, "");
            }
            return;
        }

        AccessGranter.getInstance().grantAccess(context, bizToken, data, new GrantCallback() {
            @Override
            public void onSuccess(String grantMessage) {
                // This relay and the one below rely on a callback having been set before the
                // response arrives.
                callback.onSuccess(grantMessage);
            }

            @Override
            public void onError(int statusCode, byte[] responseBody) {
                // The body bytes are decoded with the platform default charset.
                callback.onError(statusCode, new String(responseBody));
            }
        });

    }

    public long getExpireTime(String bizToken) {
        return MegLicense.nativeGetExpireTime(bizToken);
    }

    public boolean setLicense(String license) {
        // A null or empty license returns false without calling native code.
        return license!=null&&!"".equals(license)?MegLicense.nativeSetLicence(license):false;
    }

    public String getLicenseContext(String bizToken) {
        // Each call passes a fresh random UUID along with the token, so the context changes on
        // every call.
        return MegLicense.nativeGetContext(UUID.randomUUID().toString() ,bizToken);
    }

    public void setCallback(LicenseManager.LicenseCallback callback) {
        this.callback = callback;
    }

}
