/*
 * Shows a full-width payment password dialog anchored to the bottom of the screen as soon as it is
 * constructed; callers reach the keypad through getPayViewPass, which finds the PayPassView in the
 * inflated layout.
 */
package com.valratix.uzmodules;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 屏幕底部的支付密码对话框，创建即显示
 */
public class PayPassDialog extends Dialog {

	public PayPassDialog(Context context) {
		super(context, R.style.payment_pay_theme);
		setContentView(R.layout.payment_view_paypass_dialog);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.payment_dialogOpenAnimation);
		// The dialog is shown here, so the caller never calls show itself.
		show();
	}

	/** 点击对话框外部是否关闭 */
	public void setOutColse(boolean cancel) {
		setCanceledOnTouchOutside(cancel);
	}

	public PayPassView getPayViewPass() {
		return findViewById(R.id.pay_View);
	}
}
