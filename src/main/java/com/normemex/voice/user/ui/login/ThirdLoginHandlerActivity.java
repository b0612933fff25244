package com.normemex.voice.user.ui.login;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.normemex.voice.common.utils.ToastUtils;

/**
 * Sign-in with QQ (login_type 1) or WeChat (2) through the share SDK. Those services cannot be had
 * here, so the screen says so and closes; the phone sign-in underneath stays.
 */
public class ThirdLoginHandlerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtils.show(getIntent().getIntExtra("login_type", 1) == 1 ? "QQ登录暂不可用，请使用手机号登录" : "微信登录暂不可用，请使用手机号登录");
        finish();
    }
}
