/*
 * Gathers a flat map of device, network and host-app fields and tags it with a given business
 * token. buildParams calls each private getter once and stores its result under a fixed key, so
 * every call reads system services, Build constants and the clock again and reflects the state at
 * that moment. Package lookups that fail give empty strings instead of exceptions, and the zid
 * comes either from the device identifiers or from IdProvider, depending on a permission check.
 */
package com.megvii.faceid.zzplatform.sdk.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoCollector {

    private Context context;

    public DeviceInfoCollector(Context context) {
        this.context = context;
    }

    /**
     * Each call makes a new map: log_time is the current epoch milliseconds as a string, log_id is
     * always the integer 1, and biz_token is stored as given, even if it is null.
     */
    public Map<String, Object> buildParams(String bizToken) {
        Map<String, Object> params = new HashMap<>();
        params.put("zid", getZid());
        params.put("user_brand", getBrand());
        params.put("user_model", getModel());
        params.put("user_os", getOsVersion());
        params.put("net_status", getNetworkStatus());
        params.put("user_ip", getIpAddress());
        params.put("sdk_version", getSdkVersion());
        params.put("sdk_name", getSdkName());
        params.put("sdk_type", getSdkType());
        params.put("log_time", "" + System.currentTimeMillis());
        params.put("log_id", 1);
        params.put("host_app", getHostAppPackage());
        params.put("host_app_version", getHostAppVersion());
        params.put("biz_token", bizToken);
        return params;
    }

    /**
     * The permission result picks the source of the zid: granted builds it from the telephony and
     * settings identifiers below, and any other result falls back to IdProvider.getZid.
     */
    private String getZid() {
        boolean permit =
                context.getPackageManager()
                        .checkPermission(
                                Manifest.permission.RECORD_AUDIO, "packageName")
                        == PackageManager.PERMISSION_GRANTED;
        if (permit) {
            // reversed concatenation of IMEI and Android ID
            String info = getImei() + getAndroidId();
            // For example, an info of "123abc" becomes "cba321".
            return reverse(info);
        } else {
            return IdProvider.getZid(context);
        }
    }

    private String getImei() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    private String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The version, name and type getters all return the same fixed string.
     */
    private String getSdkVersion() {
        return "FaceIDZFAC 1.2.1A";
    }

    private String getSdkName() {
        return "FaceIDZFAC 1.2.1A";
    }

    private String getSdkType() {
        return "FaceIDZFAC 1.2.1A";
    }

    /**
     * Falls back to "" when the lookup throws NameNotFoundException.
     */
    private String getHostAppPackage() {
        String packageName = "";
        try {
            packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * Falls back to "" when the lookup throws NameNotFoundException; a package with no versionName
     * gives null.
     */
    private String getHostAppVersion() {
        String package_version = "";
        try {
            package_version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return package_version;
    }


    private String getBrand() {
        return Build.BRAND;
    }

    private String getModel() {
        return Build.MODEL;
    }

    private String getOsVersion() {
        return "Android_" + Build.VERSION.RELEASE;
    }

    /**
     * Maps the code from NetworkUtil to a label: 1 is WIFI, 2 is 2G, 3 is 3G and 4 is 4G, and any
     * other code leaves the empty string.
     */
    private String getNetworkStatus() {
        String netStatus = "";
        int netState = NetworkUtil.getNetworkType(context);
        switch (netState) {
            case 1:
                netStatus = "WIFI";
                break;
            case 2:
                netStatus = "2G";
                break;
            case 3:
                netStatus = "3G";
                break;
            case 4:
                netStatus = "4G";
                break;
        }
        return netStatus;
    }

    private String getIpAddress() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        return intToIp(ipAddress);
    }

    /**
     * The int holds the first octet in its low byte, so the bytes are read from low to high:
     * 0x0100A8C0 gives 192.168.0.1. The mask after each shift also drops the sign bits that >>
     * carries in for negative values.
     */
    private String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    /**
     * Builds the string backwards one char at a time; an empty key gives "".
     */
    private String reverse(String key) {
        StringBuilder newkey = new StringBuilder();
        for (int i = key.length() - 1; i >= 0; i--)
            newkey.append(key.charAt(i));
        return newkey.toString();
    }
}
