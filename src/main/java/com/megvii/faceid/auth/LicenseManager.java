/*
 * Process-wide singleton that forwards grant requests, callback registration and license queries
 * to one LicenseClient built from the first caller's context.
 */
package com.megvii.faceid.auth;

import android.content.Context;

import com.megvii.faceid.auth.license.LicenseClient;

public class LicenseManager {

    private static LicenseManager instance;
    private LicenseClient          client;

    private LicenseManager(Context context){
        client = new LicenseClient(context);
    }

    /**
     * Only the first call's context is used; contexts passed later are ignored.
     */
    public static synchronized LicenseManager getInstance(Context context){
        if (instance == null){
            instance = new LicenseManager(context);
        }
        return instance;
    }

    public void requestGrant(String bizToken, String data){
        client.requestGrant(bizToken, data);
    }

    /**
     * Set this before requestGrant, because the grant result is sent straight to this callback.
     */
    public void setCallback(LicenseCallback callback){
        client.setCallback(callback);
    }

    public long getExpireTime(String license) {
        return client.getExpireTime(license);
    }

    public boolean setLicense(String license) {
       return client.setLicense(license);
    }

    public String getLicenseContext(String license){
        return client.getLicenseContext(license);
    }

    public interface LicenseCallback {
        /**
         * Receives the grant endpoint's raw response text.
         */
        void onSuccess(String license);

        void onError(int errorCode, String message);
    }


}
