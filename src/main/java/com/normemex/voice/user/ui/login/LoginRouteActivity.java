/*
 * Shows an empty layout and passes activity results to the Umeng share API, so results of
 * third-party login or share screens reach that SDK.
 */
package com.normemex.voice.user.ui.login;

import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.UMShareAPI;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleActivity;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.user.R;

public class LoginRouteActivity extends AbsLifecycleActivity<LoginViewModel> {
    private static final String TAG = "LoginRouteActivity";

    /**
     * Set in initViews, which must run before any activity result arrives.
     */
    private UMShareAPI shareAPI;
    @Override
    public int getLayoutId() {
        return R.layout.user_activity_null;
    }


    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        shareAPI = UMShareAPI.get(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("LoginRouteActivity onActivityResult");
        // Every request code is handed to the SDK unfiltered, after the base class has seen it.
        shareAPI.onActivityResult(requestCode,resultCode,data);
    }
}
