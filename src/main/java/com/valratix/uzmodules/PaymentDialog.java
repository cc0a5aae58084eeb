/*
 * Gives the page's JavaScript a payment password dialog. show builds a PayPassDialog, applies
 * optional entries from the call's styles object, and registers this module as the password view's
 * listener. The finish, close and forget callbacks each send an event object through the context
 * saved by the last show call. hide and onClean dismiss the dialog, and onClean also drops the
 * saved context.
 */
package com.valratix.uzmodules;

import android.text.TextUtils;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付密码输入界面的封装 uz模块
 */
public class PaymentDialog extends UZModule implements PayPassView.OnPayClickListener {
	private UZModuleContext mJsCallback;//回调给JS js 回调
	private PayPassDialog mPayPassDialog;//PayPassDialog 对象


	public PaymentDialog(UZWebView webView) {
		super(webView);
	}

	/**
	 * 打开支付密码 dialog对话框
	 */
	public void jsmethod_show(UZModuleContext uzContext){
		// Each call overwrites the stored context, so events always go to whoever called show most
		// recently.
		mJsCallback = uzContext;
		mPayPassDialog = new PayPassDialog(uzContext.getContext());
		mPayPassDialog.setOutColse(false);  // 设置支付弹窗点击外部不消失

		PayPassView payViewPass = mPayPassDialog.getPayViewPass(); // 获取密码输入控件，对控件参数进行设置

		JSONObject styles = uzContext.optJSONObject("styles");
		if (styles != null) {
			// Text and colour keys are applied only when present, non-null and non-empty; size
			// keys only need to be non-null, so a non-numeric size becomes optInt's default of 0.
			if (!styles.isNull("titleText") && !TextUtils.isEmpty(styles.optString("titleText"))) {
				payViewPass.setHintText(styles.optString("titleText")); // 设置提示文字
			}
			if (!styles.isNull("titleTextSize")) {
				payViewPass.setTvHintSize(styles.optInt("titleTextSize")); // 设置提示文字大小
			}
			if (!styles.isNull("titleTextColor") && !TextUtils.isEmpty(styles.optString("titleTextColor"))) {
				// parseCssColor turns a CSS colour string such as "#ff0000" into an int colour.
				int titleTextColor = UZUtility.parseCssColor(styles.optString("titleTextColor"));
				payViewPass.setTvHintColor(titleTextColor); // 设置提示文字的颜色
			}
			if (!styles.isNull("forgetText") && !TextUtils.isEmpty(styles.optString("forgetText"))) {
				payViewPass.setForgetText(styles.optString("forgetText")); // 设置忘记密码文字
			}
			if (!styles.isNull("forgetTextSize")) {
				payViewPass.setForgetSize(styles.optInt("forgetTextSize")); // 设置忘记密码文字大小
			}
			if (!styles.isNull("forgetTextColor") && !TextUtils.isEmpty(styles.optString("forgetTextColor"))) {
				int forgetTextColor = UZUtility.parseCssColor(styles.optString("forgetTextColor"));
				payViewPass.setForgetColor(forgetTextColor);// 设置忘记密码文字颜色
			}
			if (!styles.isNull("forgetTextGravity") && !TextUtils.isEmpty(styles.optString("forgetTextGravity"))) {
				String forgetTextGravity = styles.optString("forgetTextGravity");
				payViewPass.setForgetGravity(forgetTextGravity); // 设置忘记密码文字布局对齐方式
			}
		}


		payViewPass.setPayClickListener(this); // 设置监听
	}

	/**
	 * 隐藏PayPassDialog
	 */
	public void jsmethod_hide(UZModuleContext moduleContext){
		if ( mPayPassDialog != null ){
			mPayPassDialog.dismiss();
			mPayPassDialog = null;
		}
	}

	/**
	 * mPayPassDialog输入回调
	 */
	@Override
	public void onPassFinish(String password) {
		if ( mJsCallback != null ){
			JSONObject ret = new JSONObject();
			try {
				ret.put("event", "onFinish");
				ret.put("content", password);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Passing false keeps the JS callback registered, so a single show call can receive
			// several events one after another.
			mJsCallback.success(ret,false);
		}
	}

	/**
	 * 关闭dialog回调
	 */
	@Override
	public void onPayClose() {
		if ( mJsCallback != null ){
			JSONObject ret = new JSONObject();
			try {
				ret.put("event", "onClose");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mJsCallback.success(ret,false);
		}
	}

	/**
	 * 忘记密码回调
	 */
	@Override
	public void onPayForget() {
		if ( mJsCallback != null ){
			JSONObject ret = new JSONObject();
			try {
				ret.put("event", "onForget");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mJsCallback.success(ret,false);
		}
	}


	@Override
	protected void onClean() {
		// Runs when the module is torn down; dismissing here keeps the dialog from outliving its
		// page.
		if ( mPayPassDialog != null ){
			mPayPassDialog.dismiss();
			mPayPassDialog = null;
		}
		if(mJsCallback != null){
			mJsCallback = null;
		}

	}
}
