/*
 * Shows an H5 game in a WebView sheet over the live room. onCreate reads the game URL, room id and
 * display mode from the launching intent, and finishes at once when the URL is empty or the room
 * id is 0. Otherwise it loads the cached page user info for the room and then configures and loads
 * the WebView. A loading dialog from initViews is cancelled when the page finishes or the activity
 * pauses. The JavaScript bridge named myFun lets the page close the activity, report URL changes
 * and make the WebView background transparent.
 */
package com.normemex.voice.liveroom.ui.game;

import android.app.Dialog;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gyf.immersionbar.ImmersionBar;
import com.normemex.voice.arch.mvvm.base.BaseActivity;
import com.normemex.voice.common.data.model.HtmlUserInfoEntiry;
import com.normemex.voice.common.utils.BitmapUtils;
import com.normemex.voice.common.utils.NetworkUtils;
import com.normemex.voice.common.utils.ScreenUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.common.widget.cache.CacheDirectory;
import com.normemex.voice.common.widget.web.GameJsBridge;
import com.normemex.voice.common.widget.web.GameJsCallback;
import com.normemex.voice.liveroom.R;

/**
 * @描述： 游戏
 */
public class LiveRoomGamesActivity extends BaseActivity {

    /**
     * Display modes read from the show_type extra. WRAP sizes the WebView height to its content
     * and MATCH sizes it to the screen height; HALF_SCREEN and any other value keep the layout's
     * own height. Width is set to the screen width in every mode.
     */
    public static final int SHOW_TYPE_WRAP = 1;
    public static final int SHOW_TYPE_MATCH = 2;
    public static final int SHOW_TYPE_HALF_SCREEN = 4;

    private View exitView;
    private WebView webView;
    private int gameType, roomId, mGameShowtype;
    private String url = "";
    private String gameName;
    private Dialog dialog;

    /**
     * Cached user info for the current room, handed to the JS bridge; initHtmlInfo must fill it
     * before init builds the bridge.
     */
    private HtmlUserInfoEntiry info = null;

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(false)
                .keyboardEnable(true)
                .statusBarColor(R.color.transparent)
                .init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the page while the activity is in the background, and cancels the loading dialog
        // so it does not outlive the visible screen.
        webView.onPause();
        if (dialog != null)
            dialog.cancel();
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the sheet animation pair after every finish, including the early finishes from the
        // checks in onCreate.
        overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            try {
                // Any exception from destroy is caught and printed, so onDestroy still returns
                // normally.
                webView.destroy();
            } catch (Exception e) {
                System.out.println("后台no kills");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing int extras default to 0 and a missing url extra gives null, which
        // TextUtils.isEmpty below treats like an empty string.
        gameType = getIntent().getIntExtra("gameType", 0);
        roomId = getIntent().getIntExtra("roomId", 0);
        url = getIntent().getStringExtra("url");
        mGameShowtype = getIntent().getIntExtra("show_type", 0);
        gameName = getIntent().getStringExtra("gameName");
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show("游戏加载出错!");
            finish();
            return;
        }
        // A room id of 0 means the extra was absent. The id is needed both for the cache lookup
        // and for the JS callback.
        if (roomId == 0) {
            ToastUtils.show("获取房间信息失败!");
            finish();
            return;
        }

        // Order matters: info has to be loaded before init passes it into the GameJsBridge.
        initHtmlInfo();
        init();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_liveroom_games;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Creates the loading dialog only once; onPageFinished or onPause cancels it.
        if (dialog == null) {
            dialog = BitmapUtils.createLoadingDialog(this, "正在加载中", true);
            dialog.show();
        }
    }

    private void initHtmlInfo() {
        // The cache key is the room id as a string, e.g. room 1024 reads key "1024".
        info = CacheDirectory.getHtmlUserInfo(roomId + "");
    }

    private void init() {
        exitView = findViewById(R.id.blank_exit);
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        webView = findViewById(R.id.game_webview);
        webView.getSettings().setSavePassword(false);
        // This static call turns off remote content debugging for every WebView in the app
        // process.
        WebView.setWebContentsDebuggingEnabled(false);
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        // Traced: show_type 1 gives WRAP_CONTENT, show_type 2 gives the screen height from
        // ScreenUtils, and show_type 4 keeps the height from the layout file.
        if (mGameShowtype == SHOW_TYPE_WRAP) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (mGameShowtype == SHOW_TYPE_MATCH) {
            layoutParams.height = ScreenUtils.DpConverter.getScreenHeight(this);
        }
        layoutParams.width = ScreenUtils.DpConverter.getScreenWidth(this);
        webView.setLayoutParams(layoutParams);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");

        // A wide viewport together with overview mode fits the page to the WebView width.
        settings.setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        settings.setDomStorageEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // When offline, pages come only from the cache; when online, the normal cache policy
        // applies.
        if (NetworkUtils.isNetworkConnected()) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }

        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A navigation loads in this WebView only when its host equals, ignoring case, the
                // host of the original url extra rather than the url field that onUrlChange
                // updates. Returning true consumes every other navigation without opening it.
                String host = Uri.parse(url).getHost();
                String gameHost = Uri.parse(getIntent().getStringExtra("url")).getHost();
                if (host != null && host.equalsIgnoreCase(gameHost)) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load rather than proceeding.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Cancels the loading dialog once the page has loaded.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null)
                            dialog.cancel();
                    }
                });
            }
        });
        // onClose finishes the activity and onUrlChange only records the latest URL. onPageShow
        // clears the WebView background so the room stays visible behind a transparent page.
        GameJsBridge mHWJSBridge = new GameJsBridge(this, info, new GameJsCallback(this, String.valueOf(roomId), 3) {
            @Override
            public void onClose() {
                finish();
            }

            @Override
            public void onUrlChange(String url) {
                LiveRoomGamesActivity.this.url = url;
            }

            @Override
            public void onPageShow() {
                super.onPageShow();
                webView.setBackgroundColor(0);
                webView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
            }
        });
        // Page scripts reach the bridge as window.myFun.
        webView.addJavascriptInterface(mHWJSBridge, "myFun");

        // Slides the WebView in with the same animation that finish plays.
        webView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_games_bottom_in));
    }

}
