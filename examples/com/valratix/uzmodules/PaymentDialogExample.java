/*
 * Runs PaymentDialog as a host page would, inside a Robolectric activity. It shows the dialog with
 * title and forgot-password styles, then taps six keypad cells, the close icon and the forgot
 * link. Finally it calls hide and prints whether the dialog is still showing. Each step's callback
 * output goes to standard out.
 */
package com.valratix.uzmodules;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The host's part for PaymentDialog: show with styles, a user's taps, hide; prints each callback. */
@RunWith(RobolectricTestRunner.class)
public class PaymentDialogExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentDialog module = new PaymentDialog(new UZWebView(activity));
        // Colours come in two notations, a short hex and an rgb() form, and text sizes are plain
        // numbers.
        JSONObject args = new JSONObject("{\"styles\":{\"titleText\":\"Enter your payment password\","
                + "\"titleTextSize\":18,\"titleTextColor\":\"#333\",\"forgetText\":\"Forgot password?\","
                + "\"forgetTextSize\":14,\"forgetTextColor\":\"rgb(22,119,255)\",\"forgetTextGravity\":\"right\"}}");
        module.jsmethod_show(new UZModuleContext(activity, args,
                (ret, err, delete) -> System.out.println("callback: " + ret)));
        // Runs the main looper's pending work, so whatever show posted has happened before the
        // dialog is fetched.
        shadowOf(Looper.getMainLooper()).idle();

        // Takes the most recently shown dialog, which is the one show just opened.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        GridView keypad = dialog.findViewById(R.id.gv_pass);
        for (int key : new int[] {0, 1, 2, 3, 4, 10}) { // 1 2 3 4 5 0
            // key is passed as both position and id, and getChildAt(key) supplies the cell view at
            // that child index.
            keypad.performItemClick(keypad.getChildAt(key), key, key);
        }
        dialog.findViewById(R.id.iv_close).performClick();
        dialog.findViewById(R.id.tv_forget).performClick();

        // hide gets a callback that does nothing, because only the isShowing check below is
        // printed.
        module.jsmethod_hide(new UZModuleContext(activity, new JSONObject(), (ret, err, delete) -> { }));
        System.out.println("dialog showing after hide: " + dialog.isShowing());
    }
}
