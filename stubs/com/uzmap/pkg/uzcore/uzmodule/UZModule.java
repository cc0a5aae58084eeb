package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;

import com.uzmap.pkg.uzcore.UZWebView;

/**
 * Stand-in for the host's module base class: the host creates a module with the page's view,
 * calls its jsmethod_* methods and calls onClean when it cleans the page.
 */
public abstract class UZModule {

    private final UZWebView webView;

    public UZModule(UZWebView webView) {
        this.webView = webView;
    }

    public Activity activity() {
        return webView.getActivity();
    }

    protected void onClean() {
    }
}
