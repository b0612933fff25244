/*
 * Shows a single switch for message vibration, backed by the preference sp_en_able_msg_vibrator.
 * The value is read during view setup and rewritten on each accepted click.
 */
package com.normemex.voice.user.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleFragment;
import com.normemex.voice.common.utils.ClickUtils;
import com.normemex.voice.common.utils.AppConfig.PreferenceUtils;
import com.normemex.voice.user.R;
import com.normemex.voice.user.ui.vm.SettingViewModel;

/**
 * 新消息通知
 */
public class NotifyFragment extends AbsLifecycleFragment<SettingViewModel> implements View.OnClickListener {
    private Switch vibratorSwitch; //震动提示开关


    /**
     * 初始化视图
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        ((TextView) findViewById(R.id.tv_fqbar_title)).setText("新消息通知");
        vibratorSwitch = (Switch) findViewById(R.id.vibrator);
        // Uses a click listener rather than a checked-change listener, so the setChecked call
        // below does not write the preference.
        vibratorSwitch.setOnClickListener(this);
        // The preference defaults to true, so the switch starts on until a value has been stored.
        boolean vibrator = PreferenceUtils.get(
                "sp_en_able_msg_vibrator", true);//震动通知
        vibratorSwitch.setChecked(vibrator);

        findViewById(R.id.iv_fqbar_left_btn).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
        unregisterLiveBusKeys();
    }

    private void unregisterLiveBusKeys() {

    }

    @Override
    protected void initStatusHeight() {
        super.initStatusHeight();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_notify_setting;
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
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
        if (v.getId() == R.id.vibrator) {
            // A click that ClickUtils.isFastClick flags returns before anything is stored.
            if (ClickUtils.isFastClick(v)) return;
            // A Switch toggles itself before its click listener runs, so isChecked already holds
            // the new state, and that state is saved as is.
            PreferenceUtils.put(
                    "sp_en_able_msg_vibrator", vibratorSwitch.isChecked());
        }
    }
}
