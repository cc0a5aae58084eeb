/*
 * Runs UIFaceIDModule the way a host page would, inside a Robolectric activity. It first sets
 * faceid.api.host and faceid.grant.host to a local VendorServer's URL and grants camera and
 * storage permissions. It then prints both sync calls. Finally it calls openFaceID twice, once
 * with empty arguments and once with a server-issued bizToken, and prints every callback.
 */
package com.dorrobex.faceid.zhaofei;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.VendorServer;

/**
 * The host's part for UIFaceIDModule, with the vendor's server stand-in: the two sync calls, then
 * openFaceID without a token and with one the server issued; prints each callback.
 */
@RunWith(RobolectricTestRunner.class)
public class UIFaceIDModuleExample {

    @Test
    public void run() throws Exception {
        VendorServer server = new VendorServer();
        System.setProperty("faceid.api.host", server.url());
        System.setProperty("faceid.grant.host", server.url());
        // setup takes the activity through create, start and resume, so the module and every
        // context get a live activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The device's user allows the camera and storage.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UIFaceIDModule module = new UIFaceIDModule(new UZWebView(activity));
        System.out.println("getSdkVersion: " + module.jsmethod_getSdkVersion_sync(null));
        System.out.println("getSdkBuildInfo: " + module.jsmethod_getSdkBuildInfo_sync(null));
        // The first pass sends no bizToken. The second sends the token the same server just
        // issued, so both outcomes print in one run.
        for (String args : new String[]{"{}", "{\"bizToken\":\"" + server.issueToken(2, 1, 3) + "\"}"}) {
            System.out.println("openFaceID " + args);
            // The callback prints err only when it is non-null, so a success line shows just ret.
            module.jsmethod_openFaceID(new UZModuleContext(activity, new JSONObject(args),
                    (ret, err, delete) -> System.out.println("callback: " + ret + (err == null ? "" : " " + err))));
            // Callbacks may be posted to the main looper from other threads, so it is drained 100
            // times with 20 ms sleeps, about two seconds for each openFaceID.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
        // The server is stopped only after both passes, because the second pass still needs it.
        server.stop();
    }
}
