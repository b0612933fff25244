/*
 * Loads the URL passed in the intent into an AgentWeb view, shows the title extra in the toolbar,
 * and exposes a JsBridge to the page as myFun. open builds the intent with both extras and starts
 * the activity, and onDestroy destroys the AgentWeb.
 */
package com.normemex.voice.user.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.IAgentWebSettings;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleActivity;
import com.normemex.voice.user.R;
import com.normemex.voice.user.ui.advertise.AdvertiseViewModel;

public class WebViewActivity extends AbsLifecycleActivity<AdvertiseViewModel> implements JsBridge.JsCallback {
    private ViewGroup mParentView;
    private AgentWeb mAgentWeb;

    @Override
    public int getLayoutId() {
        return R.layout.common_activity_webview;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The parent layout must be found before AgentWeb is built, because the web view is added
        // to it and fills it in both directions (-1 is MATCH_PARENT).
        mParentView = findViewById(R.id.ll_web_content);
        initToolBar();
        showSuccess();
        String url = getIntent().getStringExtra("url");
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(mParentView, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件 ，必须
                .useDefaultIndicator()// 使用默认进度条
                .createAgentWeb()
                .ready()
                .go(url);

        IAgentWebSettings webSettings = mAgentWeb.getAgentWebSettings();
        webSettings.getWebSettings().setSavePassword(false);// 禁用密码保存
        mAgentWeb.getWebCreator().getWebView();
        // Page scripts reach the bridge as myFun, but only its @JavascriptInterface method hello
        // can be called. This activity serves as both the bridge's Activity and its JsCallback.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("myFun", new JsBridge(mAgentWeb, this, this));

        // This is a static call, so it turns off WebView content debugging for the whole app
        // process, not just this page.
        WebView.setWebContentsDebuggingEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAgentWeb.destroy();
    }

    @Override
    protected void initToolBar() {
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tv_fqbar_title)).setText(title);
        findViewById(R.id.iv_fqbar_left_btn).setOnClickListener(v -> finish());
    }

    public static void open(Context ctx, String url, String title) {
        Intent i = new Intent(ctx, WebViewActivity.class);
        i.putExtra("url", url);
        i.putExtra("title", title);
        ctx.startActivity(i);
    }

    @Override
    public void test(String msg) {
    }
}
