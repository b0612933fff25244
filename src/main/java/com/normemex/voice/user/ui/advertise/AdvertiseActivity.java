package com.normemex.voice.user.ui.advertise;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.normemex.voice.user.R;
import com.normemex.voice.user.ui.activity.WebViewActivity;

/**
 * The in-app web page for level, licence, rule and withdraw links: the web page, with its title
 * given as "ad_title" or "title"; when a tips page is given, tapping the title opens it.
 */
public class AdvertiseActivity extends WebViewActivity {

    public static void open(Context ctx, String url, String title) {
        Intent intent = new Intent(ctx, AdvertiseActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("ad_title", title);
        ctx.startActivity(intent);
    }

    public static void open(Context ctx, String url, String title, String tipsUrl) {
        Intent intent = new Intent(ctx, AdvertiseActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("ad_title", title);
        intent.putExtra("tips_url", tipsUrl);
        ctx.startActivity(intent);
    }

    @Override
    protected void initBundleData() {
        super.initBundleData();
        if (getIntent().hasExtra("ad_title")) {
            getIntent().putExtra("title", getIntent().getStringExtra("ad_title"));
        }
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        String tips = getIntent().getStringExtra("tips_url");
        if (!TextUtils.isEmpty(tips)) {
            findViewById(R.id.tv_fqbar_title).setOnClickListener(v -> WebViewActivity.open(this, tips, ""));
        }
    }
}
