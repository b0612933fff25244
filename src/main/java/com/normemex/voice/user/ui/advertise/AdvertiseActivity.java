package com.normemex.voice.user.ui.advertise;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.normemex.voice.user.R;
import com.normemex.voice.user.ui.activity.WebViewActivity;

/**
 * A web page with its title; when a tips page is given, tapping the title opens it.
 */
public class AdvertiseActivity extends WebViewActivity {

    @Override
    protected void initToolBar() {
        super.initToolBar();
        String tips = getIntent().getStringExtra("tips_url");
        if (!TextUtils.isEmpty(tips)) {
            findViewById(R.id.tv_fqbar_title).setOnClickListener(v -> WebViewActivity.open(this, tips, ""));
        }
    }

    public static void open(Context ctx, String url, String title) {
        open(ctx, url, title, null);
    }

    public static void open(Context ctx, String url, String title, String tipsUrl) {
        Intent i = new Intent(ctx, AdvertiseActivity.class);
        i.putExtra("url", url);
        i.putExtra("title", title);
        i.putExtra("tips_url", tipsUrl);
        ctx.startActivity(i);
    }
}
