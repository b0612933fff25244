/*
 * Builds the settings screen: a list of nine entries with a logout footer, where tapping a row
 * opens a sub-page, activity or web page chosen by its position. The anchor and guild rows change
 * label and destination with the user's is_anchor and is_broker flags. Logout runs in two steps:
 * the confirm dialog calls the view model's logout and shows a loading dialog, then the LiveBus
 * event on logoutEventKey leaves the room, clears the session and relaunches the app.
 */
package com.normemex.voice.user.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleActivity;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.dialog.LoadingHelper;
import com.normemex.voice.common.dialog.CommonDialog;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.SubPageActivity;
import com.normemex.voice.common.data.repository.UserSession;
import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.common.utils.LifecycleUtils;
import com.normemex.voice.common.utils.AppConfig.AppCnfSpHelper;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;
import com.normemex.voice.user.R;
import com.normemex.voice.user.data.model.MineItemData;
import com.normemex.voice.user.ui.adapter.MyAdapter;
import com.normemex.voice.user.ui.fragment.AccountFragment;
import com.normemex.voice.user.ui.fragment.CommonFragment;
import com.normemex.voice.user.ui.fragment.NotifyFragment;
import com.normemex.voice.user.ui.fragment.PrivacyFragment;
import com.normemex.voice.user.ui.itemdecoration.SettingItemDecoration;
import com.normemex.voice.user.ui.vm.SettingViewModel;

import java.util.ArrayList;
import java.util.List;

public class UserSettingActivity extends AbsLifecycleActivity<SettingViewModel> {
    private RecyclerView mRvList;
    private MyAdapter mAdapter;
    private List<MineItemData> mList = new ArrayList<>();
    private TextView mTvExitLogin;
    /**
     * Set only by the logout event handler, so onPause can tell a logout apart from other cases
     * where no user is in memory.
     */
    private boolean isLogout = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_setting;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Acts only when AppMemContext.currentUser is null. The toast also needs isLogout, while
        // the loading dialog from showExitLoginDialog is closed whenever one is showing.
        if (AppMemContext.currentUser == null) {
            if (isLogout) {
                ToastUtils.showShort("退出成功");
            }
            if (LoadingHelper.isShowing()) {
                LoadingHelper.dismiss();
            }
        }
    }

    @Override
    protected void dataObserver() {
        super.dataObserver();
        // Each event on the view model's logoutEventKey runs handleLogout while this activity's
        // lifecycle allows. The raw Observer casts the payload to Boolean, and the value is never
        // checked, so false starts the same logout as true.
        LiveBus.getDefault().subscribe(mViewModel.logoutEventKey, Boolean.class).observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleLogout((Boolean) o);
            }

            public void handleLogout(Boolean logout) {
                // Set first so a later onPause can show the logout toast.
                isLogout = true;
                // Leaves and releases the chat room before the session is cleared, and relaunches
                // only once that local state is gone.
                ChatUtils.RoomNavigator.leaveRoom();
                ChatUtils.RoomNavigator.releaseRoom();
                UserSession.getInstance().clear();
                rebootApp();
            }
        });
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        showSuccess();
        ((TextView) findViewById(R.id.tv_fqbar_title)).setText("设置");
        findViewById(R.id.iv_fqbar_left_btn).setOnClickListener(v -> finish());
        mRvList = findViewById(R.id.rv_list);
        mAdapter = new MyAdapter();
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mRvList.setAdapter(mAdapter);
        // This must run before the listener below, because getFooterView is what assigns
        // mTvExitLogin; until then the field is still null.
        mAdapter.addFooterView(getFooterView());
        mRvList.addItemDecoration(new SettingItemDecoration());
        mTvExitLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsTracker.onEvent("H44");
                showExitLoginDialog();
            }
        });
        // position is the row index in the order initData adds entries, so cases 0 to 8 follow the
        // vv_user_mine_item_name array, and a position with no case does nothing.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            int pos = position;
            switch (pos) {
                case 0:
                    Bundle bundle = null;
                    SubPageActivity.startSubPageActivity(UserSettingActivity.this, AccountFragment.class, bundle);
                    StatisticsTracker.onEvent("H38");
                    break;
                case 1:
                    SubPageActivity.startSubPageActivity(UserSettingActivity.this, PrivacyFragment.class, null);
                    StatisticsTracker.onEvent("H39");
                    break;
                case 2:
                    SubPageActivity.startSubPageActivity(UserSettingActivity.this, NotifyFragment.class, null);
                    StatisticsTracker.onEvent("H40");
                    break;
                case 3:
                    //申请主播、我的直播
                    if (AppMemContext.getUser().getIs_anchor() == 1) {
                        Intent intent = new Intent(UserSettingActivity.this, FaceDetectionWebActivity.class);
                        intent.putExtra("ad_title", "我的直播");
                        intent.putExtra("url", "https://h5.voiceapp.example/mobileapp/liveDetail/myLive?token=" + AppMemContext.getToken() + "&sdkVersion=" + Build.VERSION.SDK_INT);
                        startActivity(intent);
                    } else {
                        // Non-anchors get the application page instead, with needFaceDetection
                        // set. Both branches pass the login token and the device SDK level as
                        // query parameters.
                        StatisticsTracker.onEvent("H12");
                        Intent intent = new Intent(UserSettingActivity.this, FaceDetectionWebActivity.class);
                        intent.putExtra("ad_title", "申请开播");
                        intent.putExtra("needFaceDetection", true);
                        intent.putExtra("url", "https://h5.voiceapp.example/mobileapp/anchorApply/anchorindex?token=" + AppMemContext.getToken() + "&sdkVersion=" + Build.VERSION.SDK_INT);
                        startActivity(intent);
                    }
                    break;
                case 4:
                    // Unlike case 3, a broker counts here too, and a null user falls to the
                    // application branch. This matches isGuider in initData, so a row labelled as
                    // the user's guild opens the guild manager page; for example, is_anchor 0 with
                    // is_broker 1 gives true.
                    boolean isAnchor = (AppMemContext.getUser() != null && (AppMemContext.getUser().getIs_anchor() == 1 || AppMemContext.getUser().getIs_broker() == 1));
                    //申请公会、我的公会
                    if (isAnchor) {
                        Intent intent = new Intent(UserSettingActivity.this, FaceDetectionWebActivity.class);
                        intent.putExtra("url", "https://h5.voiceapp.example/mobilebrokermanager/index?token=" + AppMemContext.getToken() + "&sdkVersion=" + Build.VERSION.SDK_INT);
                        startActivity(intent);
                        StatisticsTracker.onEvent("H13");

                    } else {
                        Intent intent = new Intent(UserSettingActivity.this, FaceDetectionWebActivity.class);
                        intent.putExtra("ad_title", "公会入驻");
                        intent.putExtra("needFaceDetection", true);
                        intent.putExtra("url", "https://h5.voiceapp.example/mobileapp/anchorApply/guildindex?token=" + AppMemContext.getToken() + "&sdkVersion=" + Build.VERSION.SDK_INT);
                        startActivity(intent);
                    }
                    break;
                case 5:
                    startActivity(LiveRelevantActivity.newInstance(UserSettingActivity.this));
                    StatisticsTracker.onEvent("H19");
                    break;
                case 6:
                    StatisticsTracker.onEvent("H41");
                    SubPageActivity.startSubPageActivity(UserSettingActivity.this, CommonFragment.class, null);
                    break;
                case 7:
                    startActivity(new Intent(UserSettingActivity.this, FeedBackActivity.class));
                    break;
                case 8:
                    startActivity(new Intent(UserSettingActivity.this, AboutUsActivity.class));
                    StatisticsTracker.onEvent("H20");
                    break;

            }

        });
        initData();

    }

    /**
     * Pairs each string in the array with the icon at the same index, so the array may hold at
     * most nine strings before drawables[i] runs past its end.
     */
    private void initData() {
        String[] noBindStringList = getResources().getStringArray(R.array.vv_user_mine_item_name);
        int[] drawables = new int[]{
                R.mipmap.icon_setting_account,
                R.mipmap.icon_setting_privacy,
                R.mipmap.icon_setting_notify,
                R.mipmap.icon_sign_anchor,
                R.mipmap.icon_guild_enter,
                R.mipmap.icon_live_manager,
                R.mipmap.icon_setting_common,
                R.mipmap.icon_feedback,
                R.mipmap.icon_about_us,
        };
        // isAnchor covers anchors only, while isGuider covers anchors or brokers. Both are false
        // when no user is in memory.
        boolean isAnchor = AppMemContext.getUser() != null && AppMemContext.getUser().getIs_anchor() == 1;
        boolean isGuider = AppMemContext.getUser() != null && (AppMemContext.getUser().getIs_anchor() == 1 || AppMemContext.getUser().getIs_broker() == 1);
        for (int i = 0; i < noBindStringList.length; i++) {
            MineItemData data = new MineItemData();

            // The two special rows are matched by label text, so they change only if the array
            // holds these exact strings. For example, is_anchor 1 swaps both rows, since an anchor
            // is also a guider, while is_broker 1 alone swaps only the guild row.
            if (isAnchor && TextUtils.equals("申请签约", noBindStringList[i])) {
                data.itemName = "我的直播";
                data.itemDrawadleId = R.mipmap.icon_my_live;
            } else if (isGuider && TextUtils.equals("公会入驻", noBindStringList[i])) {
                data.itemName = "我的公会";
                data.itemDrawadleId = R.mipmap.icon_my_guild;
            } else {
                data.itemName = noBindStringList[i];
                data.itemDrawadleId = drawables[i];
            }

            mList.add(data);
        }
        // mList is a field that is only appended to, so a second call would list every entry
        // twice.
        mAdapter.addData(mList);
    }

    private void rebootApp() {

        LifecycleUtils.relaunchApp();
    }


    public void showExitLoginDialog() {

        // Only the confirm button starts the logout; cancel just closes the dialog.
        new CommonDialog.ConfirmDialogBuilder(this)
                .setTitle((CharSequence) null)
                .setContent("是否退出登录？")
                .setCancelText("取消")
                .setCancelable(true)
                .setConfirmText("确认")
                .setOnDialogListener(new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        dialog.dismiss();
                        // Logout starts before the loading dialog is shown, and that dialog stays
                        // up until onPause finds no user in memory. Both stored timestamps are
                        // then reset to 0L.
                        mViewModel.logout();
                        LoadingHelper.show(UserSettingActivity.this, "正在退出...");
                        AppCnfSpHelper.getInstance().setLastReadTime(0L);
                        AppCnfSpHelper.getInstance().setLastSyncTime(0L);

                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Inflates the footer with the list as parent but unattached, so the adapter can add it, and
     * keeps its logout text view.
     */
    private View getFooterView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_setting_foot_view, mRvList, false);
        mTvExitLogin = view.findViewById(R.id.exit_login);
        return view;
    }
}
