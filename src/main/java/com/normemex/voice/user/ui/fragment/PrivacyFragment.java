/*
 * Shows privacy settings: switches for room state, message do-not-disturb, encounter and stealth,
 * plus a blacklist link and a noble king view. A switch click stores the chosen state in a
 * matching boolean field and calls a view-model setter. A result event later carries a success
 * Boolean, and its observer sets the switch back to that stored field and shows a toast. The first
 * three switches are initialized from the UserEntity posted on viewModel.userInfoEvent. The
 * stealth switch is shown only for noble_id 8 and is initialized from the in-memory user; only the
 * stealth path reverts its switch on failure and writes the result into AppMemContext's user.
 */
package com.normemex.voice.user.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.gyf.immersionbar.ImmersionBar;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleFragment;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.utils.ClickUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;
import com.normemex.voice.user.R;
import com.normemex.voice.user.ui.activity.BlackListActivity;
import com.normemex.voice.user.ui.vm.SettingViewModel;

/**
 * 隐私设置
 */
public class PrivacyFragment extends AbsLifecycleFragment<SettingViewModel> implements View.OnClickListener {

    private Switch roomStateSwitch, messageSwitch, encounterSwitch, stealthSwitch; //房间状态，消息免打扰，邂逅，神秘人
    private TextView blacklistView;                      //黑名单
    private TextView nobleKingView;                       //至尊王者
    /**
     * These hold the state chosen at click time; each result observer reads its field to pick the
     * final switch state and toast, so the field is set before the setter call.
     */
    private boolean messageOn, encounterOn;
    private boolean roomStateOn;
    private boolean stealthOn;                      //神秘人

    /**
     * 初始化视图
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        roomStateSwitch = (Switch) findViewById(R.id.showRoomState);
        messageSwitch = (Switch) findViewById(R.id.sw_message);
        encounterSwitch = (Switch) findViewById(R.id.sw_encounter);
        stealthSwitch = (Switch) findViewById(R.id.sw_mysterious);
        blacklistView = (TextView) findViewById(R.id.tv_blacklist);
        nobleKingView = (TextView) findViewById(R.id.tv_noble_king);

        roomStateSwitch.setOnClickListener(this);
        messageSwitch.setOnClickListener(this);
        encounterSwitch.setOnClickListener(this);
        blacklistView.setOnClickListener(this);
        stealthSwitch.setOnClickListener(this);
        nobleKingView.setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_fqbar_title)).setText("隐私");
        findViewById(R.id.iv_fqbar_left_btn).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });

        // Requests user info and attaches the stealth listener, and only then applies the
        // noble-level visibility.
        unregisterLiveBusKeys();
        //判断贵族权限
        initNobleState();
    }

    private void unregisterLiveBusKeys() {
        viewModel.requestUserInfo();
        // This listener only logs; it also fires for programmatic setChecked calls, which the
        // click listener does not.
        stealthSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("fdfdfgggll", (isChecked ? 1 : 0) + "");
            }
        });
    }

    private void initNobleState() {   //贵族等级
        // Only noble_id 8 hides the noble king view and shows the stealth switch, checked when
        // stealth is 1; any other id keeps the layout's visibility.
        int noble_id = AppMemContext.getUser().getNoble_id();
        if (noble_id == 8) {
            int stealth = AppMemContext.getUser().getStealth();   //是否开启隐形人  1已开启 0 未开启
            nobleKingView.setVisibility(View.GONE);
            stealthSwitch.setVisibility(View.VISIBLE);
            // setChecked here does not fire onClick, so no stealth request is sent during setup.
            stealthSwitch.setChecked(stealth == 1 ? true : false);
        }

    }

    @Override
    protected void initStatusHeight() {
        // Registers five observers with this fragment as lifecycle owner: one for user data and
        // one result event for each server-backed switch.
        super.initStatusHeight();
        //用户数据
        LiveBus.getDefault()
                .with(viewModel.userInfoEvent, UserEntity.class)
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(Object aBoolean) {
                        onUserChanged((UserEntity) aBoolean);
                    }

                    private void onUserChanged(UserEntity data) {
                        // Null data is ignored; room state mirrors isShowRoomState, while the
                        // message and encounter switches show the negation of isNotdisturb and
                        // isIsslide.
                        if (data == null) return;
                        //房间状态
                        roomStateSwitch.setChecked(data.isShowRoomState());
                        //消息免打扰
                        messageSwitch.setChecked(!data.isNotdisturb());
                        //邂逅是否开启
                        encounterSwitch.setChecked(!data.isIsslide());
                    }
                });
        //房间状态
        LiveBus.getDefault()
                .with((Object) viewModel.roomStateEvent, Boolean.class)
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(Object aBoolean) {
                        onRoomStateChanged((Boolean) aBoolean);
                    }

                    private void onRoomStateChanged(Boolean success) {
                        // A failed result returns without touching the switch, which keeps the
                        // state the click gave it.
                        if (!success) return;
                        // Reapplies the state saved at click time; the event supplies only the
                        // success flag.
                        roomStateSwitch.setChecked(roomStateOn);
                        if (roomStateOn) {
                            ToastUtils.show("已开启展示在房间中状态");
                        } else ToastUtils.show("已隐藏在房间中状态");
                    }
                });
        //消息免打扰
        LiveBus.getDefault()
                .with((Object) viewModel.messageDisturbEvent, Boolean.class)
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(Object aBoolean) {
                        onMessageChanged((Boolean) aBoolean);
                    }

                    private void onMessageChanged(Boolean success) {
                        // The tracking code is sent only when do-not-disturb is turned on.
                        if (!success) return;
                        messageSwitch.setChecked(messageOn);
                        if (messageOn) {//开启
                            StatisticsTracker.track("H42");
                            ToastUtils.show("已开启消息防打扰");
                        } else ToastUtils.show("已关闭消息防打扰");
                    }
                });
        //邂逅
        LiveBus.getDefault()
                .with((Object) viewModel.encounterEvent, Boolean.class)
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(Object aBoolean) {
                        onEncounterChanged((Boolean) aBoolean);
                    }

                    private void onEncounterChanged(Boolean success) {
                        // Here the tracking code is sent only when encounter recommendations are
                        // turned off.
                        if (!success) return;
                        encounterSwitch.setChecked(encounterOn);
                        if (encounterOn) ToastUtils.show("已开启邂逅推荐");
                        else {

                            ToastUtils.show("已取消邂逅推荐");
                            StatisticsTracker.track("H43");
                        }
                    }
                });
        //神秘人
        LiveBus.getDefault()
                .with((Object) viewModel.stealthEvent, Boolean.class)
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(Object aBoolean) {
                        onStealthChanged((Boolean) aBoolean);
                    }

                    private void onStealthChanged(Boolean success) {
                        // On success the switch takes stealthOn, and the in-memory user's stealth
                        // becomes 1 or 0, which initNobleState reads next time. On failure the
                        // switch is set to the opposite of stealthOn, which undoes the click.
                        if (success) {
                            stealthSwitch.setChecked(stealthOn);
                            if (stealthOn) {//开启
                                StatisticsTracker.track("I18");
                                ToastUtils.show("已开启神秘人");
                                //开启成功=1
                                AppMemContext.getUser().setStealth(1);
                            } else {
                                ToastUtils.show("已关闭神秘人");
                                //关闭成功=0
                                AppMemContext.getUser().setStealth(0);
                            }
                        } else {
                            //失败则恢复开关状态
                            stealthSwitch.setChecked(!stealthOn);
                        }
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_privacy_setting;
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
        if (v.getId() == R.id.showRoomState) {
            if (ClickUtils.isFastClick(v)) return;
            // Room state sends "0" when turned on and "1" when turned off, the reverse of the
            // message and encounter switches, which send "1" for on.
            roomStateOn = roomStateSwitch.isChecked();
            viewModel.setShowRoomState(roomStateOn ? "0" : "1");
        } else if (v.getId() == R.id.sw_message) {
            if (ClickUtils.isFastClick(v)) return;
            messageOn = messageSwitch.isChecked();
            viewModel.setMessageDisturb(messageOn ? "1" : "0");
        } else if (v.getId() == R.id.sw_encounter) {
            if (ClickUtils.isFastClick(v)) return;
            encounterOn = encounterSwitch.isChecked();
            viewModel.setEncounter(encounterOn ? "1" : "0");
        } else if (v.getId() == R.id.tv_blacklist) {
            // Opens BlackListActivity; fast repeated taps are ignored.
            if (ClickUtils.isFastClick(v)) return;
            startActivity(new Intent(getActivity(), BlackListActivity.class));
        } else if (v.getId() == R.id.sw_mysterious) {    //神秘人开关
            // In offlineMode or debugMode the click has already toggled the switch, so toggle()
            // puts it back and no request is made; this check runs before the fast-click test.
            if (AppMemContext.offlineMode || AppMemContext.debugMode) {
                ToastUtils.show("直播间内无法开关神秘人");
                stealthSwitch.toggle();
                return;
            }
            if (ClickUtils.isFastClick(v)) return;
            // Saves the new checked state before the request so the stealth observer can apply or
            // undo it.
            stealthOn = stealthSwitch.isChecked();
            Log.e("fdfdfggg", (stealthOn ? 1 : 0) + "");
            // Stealth is sent as an int 1 or 0, unlike the string values the other setters take.
            viewModel.setStealth(stealthOn ? 1 : 0);
        } else if (v.getId() == R.id.tv_noble_king) {
            // Only reachable while the view is visible, which for noble_id 8 it is not.
            ToastUtils.show("快去开启至尊王者吧~");
        }
    }
}
