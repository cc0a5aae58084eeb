package com.megvii.faceid.zzplatform.sdk.agreement;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.megvii.faceid.zzplatform.sdk.R;

/**
 * Shows the user agreement page shipped in the assets; the bar's back button closes it.
 */
public class UserAgreementActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_agreement);
        ((WebView) findViewById(R.id.web_agreement)).loadUrl("file:///android_asset/user_agreement.html");
        findViewById(R.id.ll_bar_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
