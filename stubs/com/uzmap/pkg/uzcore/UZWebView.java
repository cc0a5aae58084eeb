package com.uzmap.pkg.uzcore;

import android.app.Activity;

/**
 * Stand-in for the hybrid-app host's page view: it holds only the Activity that the page lives in,
 * which is what the modules reach through it.
 */
public class UZWebView {

    private final Activity activity;

    public UZWebView(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
