/*
 * Shows the consent screen that must be accepted before liveness detection starts. onCreate reads
 * the initial agreement flag from the intent, binds views so that the start button's activated
 * state matches the checkbox, logs entry with the business token, and adds a tiny GLSurfaceView
 * whose renderer captures the GPU's OpenGL extension string. Pressing start while the button is
 * activated logs two events and hands that string to DetectActivity; otherwise a toast is shown.
 * The back key or the left bar logs a cancel and reports a user-cancel failure to FaceIdCore, and
 * the activity finishes after either outcome.
 */
package com.megvii.faceid.zzplatform.sdk.grant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.megvii.faceid.zzplatform.sdk.R;
import com.megvii.faceid.zzplatform.sdk.agreement.UserAgreementActivity;
import com.megvii.faceid.zzplatform.sdk.detect.DetectActivity;
import com.megvii.faceid.zzplatform.sdk.device.AccelerometerListener;
import com.megvii.faceid.zzplatform.sdk.device.AgreementToast;
import com.megvii.faceid.zzplatform.sdk.device.ErrorCode;
import com.megvii.faceid.zzplatform.sdk.device.IdProvider;
import com.megvii.faceid.zzplatform.sdk.device.LogStore;
import com.megvii.faceid.zzplatform.sdk.event.EventFactory;
import com.megvii.faceid.zzplatform.sdk.manager.FaceIdCore;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GrantActivity extends Activity implements View.OnClickListener {

    private CheckBox cbAgreement;
    private LinearLayout linearlayoutCheckboxHotArea;
    private TextView tvAgreement;
    /**
     * Whether the agreement starts as accepted; it is read from the launch intent before bindViews
     * uses it.
     */
    private boolean protocolStatus = false;
    private Button begin_detect;
    private LinearLayout ll_bar_left;
    private GLSurfaceView glView;
    private TextView text0;
    /**
     * Written on the GL thread when the surface is created; it stays "" below API 18, where no GL
     * view is added.
     */
    private String glExtensions = "";
    private AgreementToast mAgreementToast;
    private String bizToken;
    private AccelerometerListener accelerometerListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grant_activity);
        // Must run before bindViews, which sets the button and checkbox from protocolStatus.
        readProtocolStatus();
        bindViews();
        initState();
        setupGlView();
    }

    private void initState() {
        mAgreementToast = new AgreementToast(this);
        bizToken = IdProvider.getBizToken(this);
        accelerometerListener = new AccelerometerListener(this);
        // bizToken must be set before this event and before the later events that reuse it.
        LogStore.add(EventFactory.createEvent("enter_first_page", bizToken));
    }

    /**
     * The NEW_TASK flag lets a context that is not an Activity start this screen; flag becomes the
     * initial accepted state of the agreement.
     */
    public static void start(Context context, boolean flag) {
        Intent intent = new Intent(context, GrantActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("protocol_status", flag);
        context.startActivity(intent);
    }

    /**
     * 获取GPU信息
     */
    private void setupGlView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            glView = new GLSurfaceView(this);
            glView.setRenderer(new GlInfoRenderer());
            ((RelativeLayout) findViewById(R.id.main)).addView(glView);
            // The view is sized to 0.1 mm per side so it takes almost no space. At 400 dpi this is
            // about 1.57 px, which truncates to 1, and on displays below 254 dpi it truncates to
            // 0.
            float dip = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_MM, 0.1f, getResources().getDisplayMetrics());
            ViewGroup.LayoutParams mParam = glView.getLayoutParams();
            mParam.width = (int) dip;
            mParam.height = (int) dip;
            glView.setLayoutParams(mParam);
        }
    }

    private void startDetect() {
        // Both events reuse bizToken, and DetectActivity receives whatever glExtensions holds at
        // that moment.
        LogStore.add(EventFactory.createEvent("init_sdk_success", bizToken));
        LogStore.add(EventFactory.createEvent("start_liveness", bizToken));
        DetectActivity.start(this, glExtensions);
        finish();
    }

    /**
     * 这个是初始化失败的回调
     */
    private void onInitFailed(ErrorCode errorCode) {
        // Logs the failure event, then passes the error's code and message to the FaceIdCore
        // singleton before closing.
        LogStore.add(EventFactory.createEvent("init_sdk_failed", IdProvider.getBizToken(this)));
        FaceIdCore.getInstance().onDetectFailed(errorCode.getCode(), errorCode.getMessage());
        finish();
    }

    /**
     * Clickable span drawn in the blue color resource without an underline; it forwards each click
     * to the given listener.
     */
    public class AgreementSpan extends ClickableSpan {

        private final View.OnClickListener listener;

        public AgreementSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            textPaint.setColor(getResources().getColor(R.color.blue));
            textPaint.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }
    }

    public void bindViews() {
        cbAgreement = ((CheckBox) findViewById(R.id.cb_user_agreement));
        begin_detect = (Button) findViewById(R.id.begin_detect);
        begin_detect.setOnClickListener(this);

        linearlayoutCheckboxHotArea = ((LinearLayout) findViewById(R.id.linearlayout_checkbox_hot_area));
        linearlayoutCheckboxHotArea.setOnClickListener(this);

        tvAgreement = ((TextView) findViewById(R.id.tv_user_agreement));
        // A transparent highlight removes the tint that LinkMovementMethod would draw over a
        // tapped span.
        tvAgreement.setHighlightColor(getResources().getColor(android.R.color.transparent));
        setAgreementLink(tvAgreement, tvAgreement.getText().toString());
        ll_bar_left = (LinearLayout) findViewById(R.id.ll_bar_left);
        ll_bar_left.setOnClickListener(this);
        // The button and checkbox start equal, and toggleAgreement keeps them equal; onClick
        // treats the activated state as acceptance.
        begin_detect.setActivated(protocolStatus);
        cbAgreement.setChecked(protocolStatus);

        text0 = (TextView) findViewById(R.id.text0);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.begin_detect) {
            if (begin_detect.isActivated()) {
                startDetect();
            } else {
                // Without acceptance the button only shows the agreement toast, and the screen
                // stays open.
                mAgreementToast.show(this, R.layout.agreement_toast, "");
            }
        } else if (id == R.id.linearlayout_checkbox_hot_area) {
            toggleAgreement();
        } else if (id == R.id.ll_bar_left) {
            cancelLiveness();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAgreementToast = null;
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(accelerometerListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back is consumed by returning true and handled as a cancel; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelLiveness();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void cancelLiveness() {
        // Logs cancel_liveness first; onInitFailed then logs init_sdk_failed and reports
        // USER_CANCEL.
        LogStore.add(EventFactory.createEvent("cancel_liveness", bizToken));
        onInitFailed(ErrorCode.USER_CANCEL);
        finish();
    }

    private void toggleAgreement() {
        // Flips the checkbox and gives the button the same new activated state, so the two never
        // differ.
        boolean isChecked = !cbAgreement.isChecked();
        if (isChecked) {
            begin_detect.setActivated(true);
            cbAgreement.setChecked(true);
        } else {
            begin_detect.setActivated(false);
            cbAgreement.setChecked(false);
        }
    }

    public void readProtocolStatus() {
        Intent intent = getIntent();
        protocolStatus = intent.getBooleanExtra("protocol_status", false);
    }

    /**
     * Only the characters of the label text from index 4 onward are clickable, so the text must be
     * at least 4 chars long, or setSpan throws.
     */
    public void setAgreementLink(TextView textView, final String text) {
        SpannableString sp = new SpannableString(text);
        // Built once and reused on each tap of the span to open UserAgreementActivity.
        final Intent intent = new Intent();
        intent.setClass(GrantActivity.this, UserAgreementActivity.class);
        sp.setSpan(new AgreementSpan(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GrantActivity.this.startActivity(intent);
            }
        }), 4, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sp);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Renderer used only to read GL_EXTENSIONS; it draws nothing and only clears the buffers each
     * frame.
     */
    class GlInfoRenderer implements GLSurfaceView.Renderer {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Runs on the GL thread, not the UI thread; startDetect reads this field later.
            glExtensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            gl.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            gl.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        }
    }
}
