/*
 * Lists licence entries and opens the page of each one in AdvertiseActivity, with a matching
 * title. Every clickable view, the toolbar back button included, registers this activity as its
 * listener, and onClick picks the action by view id.
 */
package com.normemex.voice.user.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.normemex.voice.arch.mvvm.base.BaseActivity;
import com.normemex.voice.user.R;
import com.normemex.voice.user.ui.advertise.AdvertiseActivity;

public class LicenseActivity extends BaseActivity implements View.OnClickListener {


    @Override
    public int getLayoutId() {
        return R.layout.activity_license;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        findViewById(R.id.iv_fqbar_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_fqbar_title)).setText("相关许可证");
        findViewById(R.id.license).setOnClickListener(this);
        findViewById(R.id.wenwangwen).setOnClickListener(this);
        findViewById(R.id.icp).setOnClickListener(this);
        findViewById(R.id.license2).setOnClickListener(this);
        findViewById(R.id.license3).setOnClickListener(this);
    }

    /**
     * Adds no FLAG_ACTIVITY_NEW_TASK, so callers must pass an Activity context; Android rejects
     * this start from other contexts.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, LicenseActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The back button closes the screen; each of the five entries passes a page address and a
        // title. A click on any other id does nothing.
        if (v.getId() == R.id.iv_fqbar_left_btn) {
            finish();
        } else if (v.getId() == R.id.license) {
            AdvertiseActivity.open(this,
                    "http://h5.voiceapp.example/activity/zizhi?type=4",
                    "营业执照");
        } else if (v.getId() == R.id.wenwangwen) {
            AdvertiseActivity.open(this,
                    "http://h5.voiceapp.example/activity/zizhi?type=2",
                    "云雀语音软件著作权许可证");
        } else if (v.getId() == R.id.icp) {
            AdvertiseActivity.open(this,
                    "http://h5.voiceapp.example/activity/zizhi?type=3",
                    "网络文化经营许可证");
        } else if (v.getId() == R.id.license2) {
            AdvertiseActivity.open(this,
                    "http://h5.voiceapp.example/activity/zizhi?type=5",
                    "增值电信业务许可证");
        } else if (v.getId() == R.id.license3) {
            AdvertiseActivity.open(this,
                    "http://h5.voiceapp.example/activity/zizhi?type=1",
                    "鄂ICP备00000000号-1");
        }
    }

}
