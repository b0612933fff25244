package com.normemex.voice.liveroom.ui;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.normemex.voice.arch.mvvm.base.AbsLifecycleActivity;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.arch.mvvm.event.EventKeyFactory;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.liveroom.R;

/**
 * The report on a user (cp_lroom "user_report", the user in "uid"): the reason and a contact QQ go
 * to the server as a report of type 1 on that user (RoomApiService.reportUser).
 */
public class UserReportActivity extends AbsLifecycleActivity<RoomViewModel> {

    private final String reportEvent = EventKeyFactory.createKey();
    private EditText reason, qq;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        ((TextView) findViewById(R.id.tv_fqbar_title)).setText("举报");
        findViewById(R.id.iv_fqbar_left_btn).setOnClickListener(v -> finish());
        reason = findViewById(R.id.et_report_content);
        qq = findViewById(R.id.et_contactway);
        // A refusal (such as an empty reason) shows the server's message and keeps the screen.
        findViewById(R.id.tv_submit).setOnClickListener(v -> mViewModel.reportUser(reportEvent,
                getIntent().getStringExtra("uid"), qq.getText().toString(), reason.getText().toString()));
    }

    @Override
    protected void dataObserver() {
        super.dataObserver();
        LiveBus.getDefault().subscribe(reportEvent, BaseResponse.class).observe(this, response -> {
            if (response == null) return;
            ToastUtils.show(response.getMessage());
            finish();
        });
    }
}
