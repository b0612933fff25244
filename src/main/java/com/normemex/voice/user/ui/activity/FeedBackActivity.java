/*
 * Collects a feedback text and a QQ contact, and offers a chat with a customer-service account.
 * initViews wires the submit button and asks the view model for the service list. The list
 * observer picks one entry at random into mCustomerServiceEntity, which the toolbar button uses to
 * open a chat; until a list arrives the button does nothing. submitReport checks both fields
 * before calling submitFeedback, and the result observer shows the server message and closes the
 * screen.
 */
package com.normemex.voice.user.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.normemex.voice.arch.mvvm.base.AbsLifecycleActivity;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.user.R;
import com.normemex.voice.user.data.model.CustomerServiceEntity;
import com.normemex.voice.user.ui.vm.SettingViewModel;

import java.util.List;
import java.util.Random;

/**
 * 类描述: 用户反馈
 */
public class FeedBackActivity extends AbsLifecycleActivity<SettingViewModel> {
    private TextView mTvCustomerService;
    /**
     * Null until a non-empty service list arrives; the click handler checks for this.
     */
    private CustomerServiceEntity mCustomerServiceEntity;
    private EditText mContent;
    private EditText mEdQq;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        mContent = findViewById(R.id.et_report_content);
        mEdQq = findViewById(R.id.et_contactway);
        findViewById(R.id.tv_submit).setOnClickListener(v -> submitReport());
        mViewModel.loadCustomerService();
    }

    @Override
    protected void dataObserver() {
        super.dataObserver();
        LiveBus.getInstance().getLiveData(mViewModel.customerServiceListEvent, List.class).observe(this, new Observer<List>() {
            @Override
            public void onChanged(List list) {
                if (list == null || list.isEmpty()) {
                    return;
                }
                // Example: a list of 3 gives nextInt(3), an index from 0 to 2, so the pick is
                // always in range; an empty list never reaches here.
                Random random = new Random();
                int index = random.nextInt(list.size());
                mCustomerServiceEntity = (CustomerServiceEntity) list.get(index);
            }
        });
        LiveBus.getInstance().getLiveData(mViewModel.feedbackResultEvent, BaseResponse.class).observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse baseResponse) {
                // The screen closes only when the response has a message; an empty message leaves
                // it open with no toast.
                if (!TextUtils.isEmpty(baseResponse.getMessage())) {
                    ToastUtils.show(baseResponse.getMessage());
                    finish();
                }
            }
        });
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        ((TextView) findViewById(R.id.tv_fqbar_title)).setText("用户反馈");
        mTvCustomerService = findViewById(R.id.tv_customer_service);
        findViewById(R.id.iv_fqbar_left_btn).setOnClickListener(v -> finish());
        mTvCustomerService.setVisibility(View.VISIBLE);
        mTvCustomerService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCustomerServiceEntity == null) {
                    return;
                }
                String name = mCustomerServiceEntity.getNickName();
                // One specific nickname is swapped for another display name before the chat opens;
                // every other name passes unchanged.
                if (!TextUtils.isEmpty(name) && TextUtils.equals("星河语音客服", name)) {
                    name = "云雀语音客服";
                }
                ChatUtils.RoomNavigator.openChat(mCustomerServiceEntity.getUid(), name, true);
            }
        });
    }

    private void submitReport() {
        // Content is checked before the contact, so when both are empty only the content toast
        // appears.
        if (TextUtils.isEmpty(mContent.getText().toString())) {
            ToastUtils.show("反馈内容不能为空");
            return;
        }
        if (TextUtils.isEmpty(mEdQq.getText().toString())) {
            ToastUtils.show("反馈qq不能为空");
            return;
        }
        // The contact goes first and the feedback text second in the call.
        mViewModel.submitFeedback(mEdQq.getText().toString(), mContent.getText().toString());
    }
}
