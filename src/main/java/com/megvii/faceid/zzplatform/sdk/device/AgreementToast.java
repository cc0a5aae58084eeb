package com.megvii.faceid.zzplatform.sdk.device;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.megvii.faceid.zzplatform.sdk.R;

/**
 * A centred toast with a custom view, asking the user to accept the agreement first.
 */
public class AgreementToast {

    private final Toast toast;

    /**
     * One toast is reused, so repeated taps replace its text instead of queueing more toasts.
     */
    public AgreementToast(Context context) {
        toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    /**
     * Shows the layout, whose TextView tv_agreement_toast gets the text; an empty text shows
     * agree_toast_text.
     */
    public void show(Context context, int layout, String text) {
        View view = LayoutInflater.from(context).inflate(layout, null);
        // The layout must contain tv_agreement_toast.
        TextView textView = (TextView) view.findViewById(R.id.tv_agreement_toast);
        // A null text also counts as empty.
        textView.setText(TextUtils.isEmpty(text) ? context.getString(R.string.agree_toast_text) : text);
        // A new view on each call replaces the previous one on the shared toast.
        toast.setView(view);
        toast.show();
    }
}
