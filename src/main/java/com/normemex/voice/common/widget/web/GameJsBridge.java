package com.normemex.voice.common.widget.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.normemex.voice.common.data.model.HtmlUserInfoEntiry;

/**
 * The JS bridge of a room's game page ("myFun"): the page reads who plays and tells the app to
 * close, that it moved, or that it is ready. Page calls come on a web thread; they are handed to
 * the screen's thread.
 */
public class GameJsBridge {

    private final Activity activity;
    private final HtmlUserInfoEntiry info;
    private final GameJsCallback callback;

    public GameJsBridge(Activity activity, HtmlUserInfoEntiry info, GameJsCallback callback) {
        this.activity = activity;
        this.info = info;
        this.callback = callback;
    }

    @JavascriptInterface
    public String getUserInfo() {
        return new Gson().toJson(info);
    }

    @JavascriptInterface
    public void closeGame() {
        activity.runOnUiThread(callback::onClose);
    }

    @JavascriptInterface
    public void changeUrl(String url) {
        activity.runOnUiThread(() -> callback.onUrlChange(url));
    }

    @JavascriptInterface
    public void pageShow() {
        activity.runOnUiThread(callback::onPageShow);
    }
}
