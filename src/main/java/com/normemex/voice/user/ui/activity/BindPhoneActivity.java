/*
 * Shows the phone number bound to the current user and offers to change it. A confirm dialog warns
 * that the old number will be released. On confirm, the bind type received in this screen's intent
 * is passed on to `UpdateBindPhoneActivity`. When that screen returns `RESULT_OK`, the number is
 * re-read from `AppMemContext` and a bind result event is posted on `LiveBus` for other listeners.
 */
package com.normemex.voice.user.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.normemex.voice.arch.mvvm.base.AbsLifecycleActivity;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.dialog.CommonDialog;
import com.normemex.voice.user.R;
import com.normemex.voice.user.ui.mine.MineViewModel;

/**
 * 手机绑定更新
 */
public class BindPhoneActivity extends AbsLifecycleActivity<MineViewModel>
    implements View.OnClickListener {
  /**
   * Read from the `bind_type` extra. It is null when the caller passed none, and it is only
   * forwarded to the update screen.
   */
  private String mType;
  private TextView mTvPhone;
  private TextView mTvUpdatePhone;
  private TextView mTvTitle;
  /**
   * Request code for the update screen; `onActivityResult` reacts only to this code.
   */
  private static final int REQUEST_BIND_PHONE_RESULT = 1;

  @Override public int getLayoutId() {
    return R.layout.my_activity_bind_phone;
  }

  @Override public void initViews(Bundle savedInstanceState) {
    super.initViews(savedInstanceState);
    initData();
    initView();
  }

  @Override protected void initBundleData() {
    super.initBundleData();
    mType = getIntent().getStringExtra("bind_type");
  }

  private void initView() {
    mTvTitle = findViewById(R.id.tv_fqbar_title);
    mTvPhone = findViewById(R.id.tv_mobile);
    mTvUpdatePhone = findViewById(R.id.tv_update_phone);
    mTvUpdatePhone.setOnClickListener(this);
    mTvTitle.setText("绑定手机号码");
    // Leaves the layout's own text in place when the user has no phone number stored.
    if (!TextUtils.isEmpty(AppMemContext.getUser().getPhone())) {
      mTvPhone.setText(AppMemContext.getUser().getPhone());
    }
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.tv_update_phone) {
      showTipsDialog();
    }
  }

  private void showTipsDialog() {
    // Not cancelable, so the user must choose one of the two buttons to close it.
    new CommonDialog.ConfirmDialogBuilder(this).setTitle((CharSequence) null)
        .setMessage("更换绑定成功将更换至新手机号，原手机号将被释放，是否继续更换？")
        .setCancelText("取消")
        .setConfirmText("继续更换")
        .setCancelable(false)
        .setListener(new CommonDialog.ConfirmListener() {

          @Override public void onConfirm(BaseDialog dialog) {
            dialog.dismiss();
            Intent intent = new Intent(BindPhoneActivity.this, UpdateBindPhoneActivity.class);
            intent.putExtra("bind_type", mType);
            // Started for a result, so a successful change comes back through `onActivityResult`
            // and refreshes the number shown here.
            startActivityForResult(intent, REQUEST_BIND_PHONE_RESULT);
          }

          @Override public void onCancel(BaseDialog dialog) {
            dialog.dismiss();
          }
        })
        .show();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }

  @Override protected void dataObserver() {

  }

  @Override protected void initToolBar() {
    TextView tvTitle = findViewById(R.id.tv_fqbar_title);
    tvTitle.setText("绑定手机号码");
    findViewById(R.id.iv_fqbar_left_btn).setOnClickListener(v -> finish());
  }

  private void initData() {
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled or failed update returns a code other than `RESULT_OK`, so neither the number
    // nor the event changes.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case REQUEST_BIND_PHONE_RESULT:
          // Re-reads the number from the shared user object rather than from the result intent,
          // which this code never reads.
          mTvPhone.setText(AppMemContext.getUser().getPhone());
          LiveBus.getDefault().postEvent("event_bind_result", Boolean.valueOf(true));
          break;
      }
    }
  }
}
