/*
 * Exposes an object to a web page as a JavaScript interface. It stores the AgentWeb, Activity and
 * callback it is given, and its one script-callable method shows a toast.
 */
package com.normemex.voice.user.ui.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.just.agentweb.AgentWeb;
import com.normemex.voice.common.utils.ToastUtils;

public class JsBridge {

    private Activity activity;
    private AgentWeb agentWeb;
    private JsCallback callback;

    public JsBridge(AgentWeb agentWeb, Activity activity,  JsCallback callback) {
        this.agentWeb = agentWeb;
        this.activity = activity;
        this.callback = callback;
    }

    @JavascriptInterface
    public void hello(String msg) {
        // Null or empty messages are ignored.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        }

    }

    public interface JsCallback {
        void test(String msg);
    }
}
