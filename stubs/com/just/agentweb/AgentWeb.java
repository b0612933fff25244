// Stands in for AgentWeb: puts an android.webkit.WebView (with a thin progress bar when asked) into the given parent, sets its clients, loads the url and holds the view for its JS interfaces, settings and teardown.
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class AgentWeb implements JsInterfaceHolder, IAgentWebSettings, WebCreator {
    private final WebView webView;
    private final ViewGroup frame;

    @SuppressLint("SetJavaScriptEnabled")
    private AgentWeb(Builder b) {
        webView = new WebView(b.activity);
        frame = new FrameLayout(b.activity);
        frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        WebChromeClient chrome = b.chrome != null ? b.chrome : new WebChromeClient();
        if (b.indicator) {
            ProgressBar bar = new ProgressBar(b.activity, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(100);
            int h = (int) (3 * b.activity.getResources().getDisplayMetrics().density);
            frame.addView(bar, new FrameLayout.LayoutParams(-1, h, Gravity.TOP));
            chrome.indicator = bar;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(chrome);
        webView.setWebViewClient(b.client != null ? b.client : new WebViewClient());
        b.parent.addView(frame, b.params);
    }

    public static Builder with(Activity activity) { return new Builder(activity); }

    public JsInterfaceHolder getJsInterfaceHolder() { return this; }
    public IAgentWebSettings getAgentWebSettings() { return this; }
    public WebCreator getWebCreator() { return this; }

    @Override
    public JsInterfaceHolder addJavaObject(String name, Object obj) {
        webView.addJavascriptInterface(obj, name);
        return this;
    }

    @Override
    public WebSettings getWebSettings() { return webView.getSettings(); }

    @Override
    public WebView getWebView() { return webView; }

    public void destroy() {
        if (frame.getParent() instanceof ViewGroup) ((ViewGroup) frame.getParent()).removeView(frame);
        webView.stopLoading();
        webView.destroy();
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams params;
        private boolean indicator;
        private WebChromeClient chrome;
        private WebViewClient client;
        private AgentWeb built;

        Builder(Activity activity) { this.activity = activity; }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams params) {
            this.parent = parent;
            this.params = params;
            return this;
        }

        public Builder useDefaultIndicator() {
            indicator = true;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient chrome) {
            this.chrome = chrome;
            return this;
        }

        /**
         * Here createAgentWeb and ready return this Builder, and the view is built only once. In
         * the library, createAgentWeb returns a PreAgentWeb, and ready and go are called on that.
         */
        public Builder createAgentWeb() {
            if (built == null) built = new AgentWeb(this);
            return this;
        }

        public Builder ready() { return createAgentWeb(); }

        public AgentWeb go(String url) {
            ready();
            if (url != null) built.webView.loadUrl(url);
            return built;
        }
    }
}
