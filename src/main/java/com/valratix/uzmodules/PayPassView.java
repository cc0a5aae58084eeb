/*
 * Collects a six-digit payment password from an on-screen keypad instead of the system keyboard.
 * The GridView's adapter draws one cell per character of KEYS. A tap maps its position back to the
 * same character for onKey, which edits mPass and shows a dot in one of the six boxes for each
 * digit entered. Close, forget and a completed sixth digit go to the listener if one is set.
 */
package com.valratix.uzmodules;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 支付密码输入控件：提示文字、六个密码框、忘记密码和数字键盘
 */
public class PayPassView extends LinearLayout {

	/** 输入完成、关闭、忘记密码的回调 */
	public interface OnPayClickListener {
		void onPassFinish(String password);
		void onPayClose();
		void onPayForget();
	}

	/** 键盘的按键：数字、空白（' '）和删除（'<'） */
	private static final String KEYS = "123456789 0<";

	private final TextView[] mTvPass = new TextView[6];
	private final TextView mTvHint;
	private final TextView mTvForget;
	private final StringBuilder mPass = new StringBuilder();
	private OnPayClickListener mListener;

	public PayPassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.payment_view_paypass_layout, this);
		int[] ids = {R.id.tv_pass1, R.id.tv_pass2, R.id.tv_pass3, R.id.tv_pass4, R.id.tv_pass5, R.id.tv_pass6};
		for (int i = 0; i < 6; i++) {
			mTvPass[i] = findViewById(ids[i]);
		}
		mTvHint = findViewById(R.id.tv_passText);
		mTvForget = findViewById(R.id.tv_forget);
		// Both click handlers check for null because setPayClickListener may not have been called
		// yet.
		findViewById(R.id.iv_close).setOnClickListener(v -> { if (mListener != null) mListener.onPayClose(); });
		mTvForget.setOnClickListener(v -> { if (mListener != null) mListener.onPayForget(); });
		GridView gridView = findViewById(R.id.gv_pass);
		gridView.setAdapter(new KeyAdapter());
		// The position indexes KEYS, so the blank cell at position 9 reaches onKey as ' ' and is
		// ignored there.
		gridView.setOnItemClickListener((parent, view, position, id) -> onKey(KEYS.charAt(position)));
	}

	/** 数字追加到第六位为止，删除去掉最后一位，空白键不做事；第六位输入后回调 onPassFinish */
	private void onKey(char key) {
		// After shortening, the length is the index of the box that held the removed digit: with 3
		// digits, the length drops to 2 and box 2 is cleared.
		if (key == '<' && mPass.length() > 0) {
			mPass.setLength(mPass.length() - 1);
			mTvPass[mPass.length()].setText("");
		} else if (Character.isDigit(key) && mPass.length() < 6) {
			mPass.append(key);
			mTvPass[mPass.length() - 1].setText("●");
			if (mPass.length() == 6 && mListener != null) {
				mListener.onPassFinish(mPass.toString());
			}
		}
	}

	public void setPayClickListener(OnPayClickListener listener) {
		mListener = listener;
	}

	public void setHintText(String text) {
		mTvHint.setText(text);
	}

	public void setTvHintSize(int sp) {
		mTvHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
	}

	public void setTvHintColor(int color) {
		mTvHint.setTextColor(color);
	}

	public void setForgetText(String text) {
		mTvForget.setText(text);
	}

	public void setForgetSize(int sp) {
		mTvForget.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
	}

	public void setForgetColor(int color) {
		mTvForget.setTextColor(color);
	}

	/** "left"、"center" 或 "right"，其它值不改变对齐 */
	public void setForgetGravity(String gravity) {
		if ("left".equals(gravity)) {
			mTvForget.setGravity(Gravity.LEFT);
		} else if ("center".equals(gravity)) {
			mTvForget.setGravity(Gravity.CENTER_HORIZONTAL);
		} else if ("right".equals(gravity)) {
			mTvForget.setGravity(Gravity.RIGHT);
		}
	}

	/** 数字键盘的适配器：空白键没有背景，删除键按下时换图 */
	private class KeyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return KEYS.length();
		}

		@Override
		public Object getItem(int position) {
			return KEYS.charAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView btNumber = (TextView) (convertView != null ? convertView : LayoutInflater.from(getContext())
					.inflate(R.layout.payment_view_paypass_gridview_item, parent, false));
			char key = KEYS.charAt(position);
			// Text, colour and background are all set on every call, because a recycled view may
			// have shown a different key.
			btNumber.setText(Character.isDigit(key) ? String.valueOf(key) : key == '<' ? getResources().getString(R.string.paydialog_delete) : "");
			btNumber.setTextColor(getResources().getColor(key == '<' ? R.color.payment_white : R.color.payment_black));
			if (key == '<') {
				// The pressed state uses one image and any other state uses the second; the empty
				// state set is added last because StateListDrawable takes the first state that
				// matches.
				StateListDrawable del = new StateListDrawable();
				del.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(R.mipmap.payment_ic_pay_del1));
				del.addState(new int[0], getResources().getDrawable(R.mipmap.payment_ic_pay_del0));
				btNumber.setBackground(del);
			} else {
				// Resource 0 clears any background, so the blank key shows nothing.
				btNumber.setBackgroundResource(key == ' ' ? 0 : R.drawable.paydialog_payview_btn_selector);
			}
			return btNumber;
		}
	}
}
