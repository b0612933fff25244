/*
 * Shows the account and security page, with a phone row and a login-password row built from
 * AppMemContext.getUser() and the user field. The phone text is filled during view setup and
 * refreshed whenever an event arrives on uiEventKey or EVENT_BIND_RESULT_KEY. The password state
 * text comes only from UserEntity events on viewModel.userInfoEvent. Clicking the phone row opens
 * one of two phone activities, chosen by whether a phone is already stored. Clicking the password
 * row opens SetLoginPasswordFragment in a SubPageActivity only when a phone is bound and a loaded
 * user has a real phone.
 */
package com.normemex.voice.user.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleFragment;
import com.normemex.voice.arch.mvvm.event.EventKeyFactory;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.SubPageActivity;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;
import com.normemex.voice.user.R;
import com.normemex.voice.user.ui.activity.BindPhoneActivity;
import com.normemex.voice.user.ui.activity.UpdateBindPhoneActivity;
import com.normemex.voice.user.ui.login.SetLoginPasswordFragment;
import com.normemex.voice.user.ui.vm.SettingViewModel;

/**
 * 账号设置页
 */
public class AccountFragment extends AbsLifecycleFragment<SettingViewModel> implements View.OnClickListener {
    /**
     * Argument key that initArguments reads for a serialized UserEntity, which seeds the user
     * field.
     */
    public static final String USER_INFO_KEY = "user_info";
    /**
     * LiveBus key whose events only trigger a refresh of the phone text; the Boolean value the
     * event carries is not inspected.
     */
    public static final String EVENT_BIND_RESULT_KEY = "event_bind_result";
    /**
     * Request code used by both phone-binding launches in onClick.
     */
    private static final int REQUEST_BIND_PHONE = 1;
    /**
     * LiveBus key built by EventKeyFactory from "ui"; each event refreshes the phone text and
     * records a tracking event.
     */
    public final static String uiEventKey = EventKeyFactory.create("ui");

    /**
     * Starts as the argument value or null and is replaced by every non-null user event; while it
     * is null, a click on the password row does nothing.
     */
    private UserEntity user;           //登录用户信息

    private RelativeLayout passwordRow;  //登录密码
    private TextView passwordStateView;
    private View phoneRow;               //手机号
    private TextView phoneView;

    /**
     * 初始化视图
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        phoneRow = findViewById(R.id.rl_phone);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        passwordRow = (RelativeLayout) findViewById(R.id.rl_set_password);
        passwordStateView = (TextView) findViewById(R.id.tv_password_state);
        passwordRow.setOnClickListener(this);
        phoneRow.setOnClickListener(this);

        //手机号
        if (!TextUtils.isEmpty(AppMemContext.getUser().getPhone())) {
            // When a phone is stored, the number is shown; when the phone is empty or null, the
            // row gets a trailing arrow drawable instead.
            phoneView.setText(AppMemContext.getUser().getPhone());
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.my_user_info_icon_right_tag);
            // setCompoundDrawables draws nothing unless bounds are set, so the bounds are sized to
            // the drawable's minimum width and height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            phoneView.setCompoundDrawables(null, null, drawable, null);
        }

        ((TextView) findViewById(R.id.tv_fqbar_title)).setText("账号与安全");
        findViewById(R.id.iv_fqbar_left_btn).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The title-bar back button closes the host activity.
                        getActivity().finish();
                    }
                });

        // Asks the view model for fresh user info; the result is handled by the userInfoEvent
        // observer registered in initStatusHeight.
        unregisterLiveBusKeys();
    }

    private void unregisterLiveBusKeys() {
        viewModel.requestUserInfo();
    }

    @Override
    protected void initStatusHeight() {
        // Each of the three observers below is registered with this fragment as its lifecycle
        // owner.
        super.initStatusHeight();

        //手机号修改
        LiveBus.getDefault()
                .with(uiEventKey, Boolean.class)
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(Object aBoolean) {
                        onUiEvent((Boolean) aBoolean);
                    }

                    private void onUiEvent(Boolean aBoolean) {

                        // A null user skips the text update, but the tracking call still runs.
                        if (AppMemContext.getUser() != null) {
                            phoneView.setText(AppMemContext.getUser().getPhone());
                        }
                        StatisticsTracker.track("H16");

                    }
                });


        //用户数据
        LiveBus.getDefault()
                .with(viewModel.userInfoEvent, UserEntity.class)
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(Object aBoolean) {
                        onUserChanged((UserEntity) aBoolean);
                    }

                    private void onUserChanged(UserEntity data) {
                        if (data == null) return;
                        // Null payloads are ignored; otherwise the event replaces user, and
                        // issetpass equal to 1 shows the set label while any other value shows the
                        // not-set label.
                        user = data;
                        //是否设置密码
                        passwordStateView.setText(user.getIssetpass() == 1 ? "已设置" : "未设置");
                    }
                });

        LiveBus.getDefault()
                .with(EVENT_BIND_RESULT_KEY, Boolean.class)
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(Object success) {
                        onBindResult((Boolean) success);
                    }

                    private void onBindResult(Boolean success) {
                        // The success flag is not checked; the phone is always read again from the
                        // in-memory user.
                        phoneView.setText(AppMemContext.getUser().getPhone());
                    }
                });

    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_setting;
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        if (arguments != null) {
            // getSerializable yields null when the key is absent, which leaves user null until a
            // user event arrives.
            user = (UserEntity) arguments.getSerializable(USER_INFO_KEY);
        }
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true) //使用该属性,必须指定状态栏颜色
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .init();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_phone) {
            // A non-empty stored phone opens BindPhoneActivity with bind_type "2", and an empty
            // one opens UpdateBindPhoneActivity with bind_type "1"; each path sends its own
            // tracking code.
            if (!TextUtils.isEmpty(AppMemContext.getUser().getPhone())) {
                Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
                intent.putExtra("bind_type", "2");
                startActivityForResult(intent, REQUEST_BIND_PHONE);
                StatisticsTracker.track("14");
            } else {
                StatisticsTracker.track("15");
                Intent intent = new Intent(getActivity(), UpdateBindPhoneActivity.class);
                intent.putExtra("bind_type", "1");
                startActivityForResult(intent, REQUEST_BIND_PHONE);
            }
        } else if (v.getId() == R.id.rl_set_password) {
            // Three gates apply in order: no stored phone shows a toast, a null user returns
            // silently, and an empty realphone skips the launch without any feedback.
            if (TextUtils.isEmpty(AppMemContext.getUser().getPhone())) {
                ToastUtils.showShort("请先绑定手机号！");
                return;
            }
            if (user == null) return;
            if (!TextUtils.isEmpty(user.getRealphone())) {
                Bundle args = new Bundle();
                args.putString("login_phone", user.getRealphone());                    //绑定手机号
                // jump_from is 3 when a password is already set and 2 otherwise; for example,
                // issetpass 0 gives 2.
                args.putInt("jump_from", user.getIssetpass() == 1 ? 3 : 2);
                SubPageActivity.startSubPageActivity(getActivity(), SetLoginPasswordFragment.class, args);
            }
        }
    }
}
