// Stands in for the Umeng share / third-party login SDK's UMShareAPI (not rebuilt): third-party login is not available here; a share is handed to no platform app, it is kept as the last share and reported done at once, so no request is ever pending and activity results have nothing to answer.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() { }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("UMShareAPI", "no third-party login or share pending; result " + requestCode + "/" + resultCode + " ignored");
    }

    /** The platform, title and link of the last share. */
    public String lastPlatform, lastTitle, lastUrl;

    public interface ShareListener {
        void onResult(String platform);
    }

    public void share(android.app.Activity activity, String platform, String title, String url, ShareListener listener) {
        lastPlatform = platform;
        lastTitle = title;
        lastUrl = url;
        Log.d("UMShareAPI", "share to " + platform + ": " + title + " " + url);
        listener.onResult(platform);
    }
}
