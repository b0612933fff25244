// Stands in for the Umeng share / third-party login SDK's UMShareAPI (not rebuilt): third-party login and share are not available here, so no request is ever pending and activity results have nothing to answer.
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
}
