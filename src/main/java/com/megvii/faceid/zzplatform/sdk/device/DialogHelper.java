package com.megvii.faceid.zzplatform.sdk.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.megvii.faceid.zzplatform.sdk.R;

/**
 * The liveness screen's dialogs. A dialog is dismissed on the thread it was made on, so every
 * dialog here is made on the main thread; the two that the screen shows from its worker thread
 * go through runOnUiThread.
 */
public class DialogHelper {

    private final Activity activity;
    private final ProgressDialog progressDialog;

    /** Call on the main thread: the one progress dialog is made here. */
    public DialogHelper(Activity activity) {
        this.activity = activity;
        // The one progress dialog is reused by every showProgressDialog call.
        progressDialog = new ProgressDialog(activity);
    }

    /**
     * Shows layout with text in tv_megvii_dialog_title, okText on tv_megvii_retry (ok) and
     * cancelText on tv_megvii_exit (cancel); back does not close it. Call on the main thread.
     */
    public AlertDialog showConfirmDialog(int layout, String text, String okText, String cancelText,
                                         View.OnClickListener ok, View.OnClickListener cancel) {
        View view = LayoutInflater.from(activity).inflate(layout, null);
        ((TextView) view.findViewById(R.id.tv_megvii_dialog_title)).setText(text);
        TextView okView = (TextView) view.findViewById(R.id.tv_megvii_retry);
        okView.setText(okText);
        okView.setOnClickListener(ok);
        TextView cancelView = (TextView) view.findViewById(R.id.tv_megvii_exit);
        cancelView.setText(cancelText);
        cancelView.setOnClickListener(cancel);
        // Not cancelable: back and outside taps don't close it, and the buttons only run ok and
        // cancel, so a caller keeps the returned dialog to dismiss it.
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
        dialog.show();
        return dialog;
    }

    /** Shows text with one button, which also finishes the activity when finishActivity is true. */
    public void showErrorDialog(final String text, final boolean finishActivity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setMessage(text).setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // With finishActivity false the button only closes the dialog, as
                                // a positive button does by default.
                                if (finishActivity) {
                                    activity.finish();
                                }
                            }
                        }).show();
            }
        });
    }

    /** Shows the progress dialog with title and text; returns it at once, from any thread. */
    public ProgressDialog showProgressDialog(final String title, final String text,
                                             final DialogInterface.OnCancelListener cancelListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.setTitle(title);
                progressDialog.setMessage(text);
                // Replaces the listener of any earlier call, since the dialog is shared.
                progressDialog.setOnCancelListener(cancelListener);
                progressDialog.show();
            }
        });
        // The dialog may not be showing yet when this returns; its title and text are set in the
        // posted run.
        return progressDialog;
    }

    /** Dismisses dialog, if there is one. */
    public void dismissDialog(Dialog dialog) {
        // A null dialog is ignored, so callers can pass one that was never made.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
