/*
 * Tests the payment-password dialog module as a host page drives it. Each test wraps a plain
 * Activity for PaymentDialog and calls its jsmethod_* methods with JSON arguments. Each call goes
 * through a UZModuleContext whose callback appends every reported result to events. After show
 * idles the main looper, the shown Dialog is taken from Robolectric and its keypad, close icon and
 * forget text are tapped. Assertions compare events as one string, the dialog's text views and
 * whether it is showing.
 */
package com.valratix.uzmodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** PaymentDialog as the host calls it, with the taps a user makes. */
@RunWith(RobolectricTestRunner.class)
public class PaymentDialogTest {

    /**
     * Each reported ret JSON as text, in arrival order; comparing events.toString() with a literal
     * checks the count, the order and the content at once.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * ORed over every result, so it turns true once any result asks for the callback to be dropped
     * and never turns false again.
     */
    private boolean callbackDeleted;
    private Activity activity;
    private PaymentDialog module;
    private Dialog dialog;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new PaymentDialog(new UZWebView(activity));
    }

    /**
     * Builds a new context for each call; err is ignored and only ret is recorded.
     */
    private UZModuleContext call(String json) throws Exception {
        return new UZModuleContext(activity, new JSONObject(json), (ret, err, delete) -> {
            events.add(ret.toString());
            callbackDeleted |= delete;
        });
    }

    private void show(String json) throws Exception {
        module.jsmethod_show(call(json));
        // Idling lets any work show posted to the main thread run, so the dialog read next is the
        // one this show opened.
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
    }

    /** Taps keypad keys: digits, '<' for delete. */
    private void type(String keys) {
        GridView keypad = dialog.findViewById(R.id.gv_pass);
        for (char key : keys.toCharArray()) {
            // Finds the key's cell in a 12-cell grid laid out as "123456789 0<", e.g. '5' gives 4,
            // '0' gives 10 and '<' gives 11; cell 9 is the blank one.
            int position = "123456789 0<".indexOf(key);
            // The position doubles as the item id passed to the click listener.
            keypad.performItemClick(keypad.getChildAt(position), position, position);
        }
    }

    private TextView view(int id) {
        return dialog.findViewById(id);
    }

    private float sp(int size) {
        // getTextSize returns pixels, so expected sp sizes are converted with the activity's
        // display metrics before comparing.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, activity.getResources().getDisplayMetrics());
    }

    @Test
    public void showWithoutStylesOpensTheDefaultDialog() throws Exception {
        show("{}");
        assertTrue(dialog.isShowing());
        // Touches outside the dialog must not close it.
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        assertEquals(activity.getString(R.string.paymentdialog_title), view(R.id.tv_passText).getText().toString());
        assertEquals(activity.getString(R.string.paydialog_forgetpassword), view(R.id.tv_forget).getText().toString());
    }

    @Test
    public void showAppliesEveryStyle() throws Exception {
        // '#f00' is the short colour form: each digit is multiplied by 17, so f = 15 gives 255,
        // expected as opaque red 0xffff0000.
        show("{styles:{titleText:'Pay', titleTextSize:20, titleTextColor:'#f00', forgetText:'Forgot?',"
                + " forgetTextSize:12, forgetTextColor:'#0000ff', forgetTextGravity:'left'}}");
        TextView hint = view(R.id.tv_passText), forget = view(R.id.tv_forget);
        assertEquals("Pay", hint.getText().toString());
        assertEquals(sp(20), hint.getTextSize(), 0.01f);
        assertEquals(0xffff0000, hint.getCurrentTextColor());
        assertEquals("Forgot?", forget.getText().toString());
        assertEquals(sp(12), forget.getTextSize(), 0.01f);
        assertEquals(0xff0000ff, forget.getCurrentTextColor());
        // The mask drops vertical gravity bits, so only left or right is compared.
        assertEquals(Gravity.LEFT, forget.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void emptyOrMissingStylesKeepTheDefaultAndANonNumericSizeIsZero() throws Exception {
        // Empty strings and a null size keep the defaults checked below, 18sp, payment_black and
        // right gravity; the test expects the non-numeric 'big' to give size 0.
        show("{styles:{titleText:'', titleTextSize:null, titleTextColor:'', forgetTextSize:'big',"
                + " forgetTextColor:'', forgetTextGravity:''}}");
        TextView hint = view(R.id.tv_passText), forget = view(R.id.tv_forget);
        assertEquals(activity.getString(R.string.paymentdialog_title), hint.getText().toString());
        assertEquals(sp(18), hint.getTextSize(), 0.01f);
        assertEquals(activity.getColor(R.color.payment_black), hint.getCurrentTextColor());
        assertEquals(activity.getString(R.string.paydialog_forgetpassword), forget.getText().toString());
        assertEquals(0, forget.getTextSize(), 0.01f);
        assertEquals(activity.getColor(R.color.payment_alipay), forget.getCurrentTextColor());
        assertEquals(Gravity.RIGHT, forget.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void sixDigitsFinish() throws Exception {
        show("{}");
        // Five digits fill five cells with "●" and report nothing yet.
        type("98765");
        assertEquals("[]", events.toString());
        assertEquals("●", view(R.id.tv_pass5).getText().toString());
        type("0");
        assertEquals("●", view(R.id.tv_pass6).getText().toString());
        // The sixth digit reports one onFinish whose content is the digits in typing order; delete
        // stays false, so the callback is kept for later results.
        assertEquals("[{\"event\":\"onFinish\",\"content\":\"987650\"}]", events.toString());
        assertFalse(callbackDeleted);
    }

    @Test
    public void deleteThenRetype() throws Exception {
        show("{}");
        // '<' clears the last digit, leaving only cell 1 filled; five more digits then give 1, 3,
        // 4, 5, 6, 7, so the deleted 2 leaves no trace in "134567".
        type("12<");
        assertEquals("●", view(R.id.tv_pass1).getText().toString());
        assertEquals("", view(R.id.tv_pass2).getText().toString());
        type("34567");
        assertEquals("[{\"event\":\"onFinish\",\"content\":\"134567\"}]", events.toString());
    }

    @Test
    public void closeIconReportsOnClose() throws Exception {
        show("{}");
        dialog.findViewById(R.id.iv_close).performClick();
        assertEquals("[{\"event\":\"onClose\"}]", events.toString());
    }

    @Test
    public void forgetReportsOnForget() throws Exception {
        show("{}");
        view(R.id.tv_forget).performClick();
        assertEquals("[{\"event\":\"onForget\"}]", events.toString());
    }

    @Test
    public void hideDismissesAndASecondHideDoesNothing() throws Exception {
        show("{}");
        // Each hide gets its own context; the second hide hits an already dismissed dialog and
        // must leave it hidden without throwing.
        module.jsmethod_hide(call("{}"));
        assertFalse(dialog.isShowing());
        module.jsmethod_hide(call("{}"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cleaningThePageDismissesAndDropsTheCallback() throws Exception {
        show("{}");
        // After the host cleans the page, the dialog is dismissed and the taps below, six digits,
        // close and forget, must report nothing.
        module.onClean();
        assertFalse(dialog.isShowing());
        type("123456");
        dialog.findViewById(R.id.iv_close).performClick();
        view(R.id.tv_forget).performClick();
        assertEquals("[]", events.toString());
    }
}
