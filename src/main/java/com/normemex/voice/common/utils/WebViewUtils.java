package com.normemex.voice.common.utils;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Settings of the app's own web views (pay pages run scripts and keep their storage).
 */
public final class WebViewUtils {

    private WebViewUtils() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void setupWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(false);
    }

    public static void initSettings(WebView webView) {
        setupWebView(webView);
    }
}
