/*
 * Screen where a host prepares a radio broadcast: it shows an editable topic, a cover image that
 * can be replaced through the photo picker, a one-row grid of share platforms, and the current
 * province from a location listener. Pressing start checks the topic and province, then asks the
 * view model to update the live title with both. A reply on the UPDATE_LIVE_TITLE bus key either
 * starts sharing to the chosen platform or opens the live room at once. A reply on SHARE_RESULT
 * opens the live room whatever the outcome, passing the city and province the listener stored, and
 * this screen then finishes.
 */
package com.normemex.voice.liveroom.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.dialog.LoadingHelper;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.base.AbstractAccessPerActivity;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.photopicker.PhotoPickerActivity;
import com.normemex.voice.common.umeng.Platform;
import com.normemex.voice.common.umeng.ShareBean;
import com.normemex.voice.common.umeng.ShareHelper;
import com.normemex.voice.common.utils.ClickUtils;
import com.normemex.voice.common.utils.upload.CoverUploader;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.location.IdentityHelper;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ScreenUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.common.utils.ChatUtils.RoomNavigator;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.mic.manager.HostMicManager;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;
import com.normemex.voice.liveroom.data.model.RoomInfoEntity;
import com.normemex.voice.liveroom.ui.headview.adapter.ShareAdapter;

import java.util.ArrayList;
import java.util.List;

public class RadioBroadcastingActivity extends AbstractAccessPerActivity<RadioBroadcastingViewModel> implements View.OnClickListener {

    /**
     * Extra key shared by newInstance, which writes the room info, and initBundleData, which reads
     * it back as a Serializable.
     */
    public static final String ROOM_INFO = "room_info";

    private TextView      mTvLocation;
    private ImageView     mIvCover;
    private EditText      mEtTopic;
    private RecyclerView  mRvList;
    private TextView      mTvStartLive;
    private ShareAdapter  mAdapter;
    private ImageView     mIvClose;
    /**
     * Platform the user tapped in the grid; null means no platform was chosen, so the title reply
     * opens the live room without sharing.
     */
    private ShareBean     mShareBean;
    private int           mRid;
    /**
     * Room info from the launching intent; while it is null the start button only shows a toast.
     */
    private RoomInfoEntity mRoomInfoEntity;
    private String mCity;
    /**
     * Filled by the location listener: mAdress holds the province and mCity the city. Both go to
     * RadioLiveLauncher, and an empty mAdress blocks updateLiveTitle.
     */
    private String mAdress;
    private IdentityHelper         locService;
    /**
     * Built once by initShareData; its size also sets the grid's column count.
     */
    final   List<ShareBean> data = new ArrayList<>();
    /**
     * Index of the selected grid item, or -1 before the first tap.
     */
    private int mTempPosition = -1;

    public static Intent newInstance(Context mContext, RoomInfoEntity roomInfoEntity) {
        final Intent localIntent = new Intent(mContext, RadioBroadcastingActivity.class);
        // A context that is not an Activity has no task to start into, so the intent needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(mContext instanceof Activity)) localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.putExtra(ROOM_INFO, roomInfoEntity);
        return localIntent;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        ScreenUtils.DpConverter.apply(findViewById(R.id.cl_root), this);
        showSuccess();
        resetToast();
        mTvLocation = findViewById(R.id.tv_location);
        mIvCover = findViewById(R.id.iv_cover);
        mEtTopic = findViewById(R.id.et_topic);
        mRvList = findViewById(R.id.rv_list);
        mTvStartLive = findViewById(R.id.tv_start_live_broadcast);
        mIvClose = findViewById(R.id.iv_close);
        mIvCover.setOnClickListener(this);
        mTvStartLive.setOnClickListener(this);
        mIvClose.setOnClickListener(this);

        // Must run before the layout manager is created, because data.size() becomes the span
        // count: four entries give one row of four columns.
        initShareData();

        mAdapter = new ShareAdapter(this);
        mRvList.setLayoutManager(new GridLayoutManager(this, data.size()));
        mRvList.setAdapter(mAdapter);
        // With no item animator, the notifyItemChanged calls below redraw the selection without a
        // change animation.
        mRvList.setItemAnimator(null);
        mAdapter.addData(data);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Keeps exactly one item selected. Example: with item 0 selected, tapping item 2
                // clears item 0, refreshes it, then marks and refreshes item 2. Tapping the
                // selected item again clears it and sets it right back, so a choice can be changed
                // but never removed.
                if (mTempPosition != -1) {//不等于-1执行
                    ((ShareBean) adapter.getData().get(mTempPosition)).setSelection(false);
                    mAdapter.notifyItemChanged(mTempPosition);
                    mTempPosition = position;
                    final ShareBean bean = (ShareBean) adapter.getData().get(position);
                    bean.setSelection(true);
                    mAdapter.notifyItemChanged(position);
                    mShareBean = bean;
                    ToastUtils.show(getResources().getString(R.string.share_platform_tips, bean.getShareName()));
                } else {//首次进来执行
                    mTempPosition = position;
                    final ShareBean bean = (ShareBean) adapter.getData().get(position);
                    bean.setSelection(true);
                    mShareBean = bean;
                    mAdapter.notifyItemChanged(position);
                    ToastUtils.show(getResources().getString(R.string.share_platform_tips, bean.getShareName()));
                }
            }
        });
        // The nickname is only a default topic; initLiveStatus overwrites it when the room already
        // has a title.
        if (!TextUtils.isEmpty(AppMemContext.getUser().getNickname()))
            mEtTopic.setText(AppMemContext.getUser().getNickname());
        // Fills the topic and cover from the room only if initBundleData has already set
        // mRoomInfoEntity.
        if (mRoomInfoEntity != null) {
            initLiveStatus();
        }
    }

    @Override
    protected void initBundleData() {
        super.initBundleData();
        mRoomInfoEntity = (RoomInfoEntity) getIntent().getSerializableExtra(ROOM_INFO);
    }

    @Override
    protected void initStatusBar() {

    }

    @Override
    protected void dataObserver() {
        super.dataObserver();
        // ShareHelper.share is handed this key, so the share outcome arrives here. Success and
        // failure both open the live room and finish; only the toast depends on the result.
        LiveBus.getDefault().with(EventKeys.SHARE_RESULT, Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isShare) {
                if (isShare) {
                    ToastUtils.show("");
                } else {
                    ToastUtils.show("");
                }
                mRoomInfoEntity.setOpenCast(true);
                mRoomInfoEntity.setIs_follow(true);
                RadioLiveLauncher.launch(RadioBroadcastingActivity.this, mRoomInfoEntity, mCity, mAdress);
                finish();
            }
        });
        // The response is logged but its content is not checked, so any event on this key moves
        // the flow on.
        LiveBus.getDefault().with(LiveBusKeys.UPDATE_LIVE_TITLE, BaseResponse.class).observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse baseResponse) {
                LogUtils.logWithTag("zhongp", "onChanged: " + baseResponse);
                if (mShareBean != null) {
                    // Sharing is asynchronous, so the screen stays open until the SHARE_RESULT
                    // observer above opens the live room.
                    ShareHelper.share(RadioBroadcastingActivity.this, mRoomInfoEntity.getShare(), mShareBean.getSharePlatform(), EventKeys.SHARE_RESULT);
                } else {
                    mRoomInfoEntity.setOpenCast(true);
                    mRoomInfoEntity.setIs_follow(true);
                    // Only this direct path sets the radio-live-enter flag on the room state; the
                    // path through sharing does not.
                    RoomManager.getInstance().getRoomState().setRadioLiveEnter(true);
                    RadioLiveLauncher.launch(RadioBroadcastingActivity.this, mRoomInfoEntity, mCity, mAdress);
                    finish();
                }
            }
        });
    }

    private void initLiveStatus() {
        if (mRoomInfoEntity != null) {
            if (!TextUtils.isEmpty(mRoomInfoEntity.getMobile_live_title())) {
                mEtTopic.setText(mRoomInfoEntity.getMobile_live_title());
            }
            if (!TextUtils.isEmpty(mRoomInfoEntity.getPhone_hall_poster()))
                ImageLoader.getInstance().loadImage(this, mRoomInfoEntity.getPhone_hall_poster(), mIvCover);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for request code 2 go to HostMicManager; other codes need nothing beyond the
        // base class.
        if (requestCode == 2) {
            HostMicManager.getInstance().handlePermissionResult(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.radio_activity_broadcasting;
    }

    private void resetToast() {
        // Toasts from this screen are placed with a vertical offset of 60 dp.
        ToastUtils.setGravity(1, 0, SizeUtils.dp2px(60.0F));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_cover) {
            // The picker result comes back to onActivityResult under request code 10086, with the
            // chosen file in the "img_path" extra.
            Intent intent = new Intent(this, PhotoPickerActivity.class);
            intent.putExtra("select_camera", true);
            intent.putExtra("select_crop", false);
            intent.putExtra("select_class", RadioBroadcastingActivity.class);
            startActivityForResult(intent, 10086);
        } else if (view.getId() == R.id.tv_start_live_broadcast) {
            // Repeated fast taps are ignored, so updateLiveTitle, and therefore a title request,
            // is not sent twice.
            if (ClickUtils.isFastClick(view)) return;
            if (mRoomInfoEntity == null) {
                ToastUtils.show("");
                return;
            }
            // In offline mode the room navigator's state is reset and released before the title
            // request is sent.
            if (AppMemContext.offlineMode) {
                RoomNavigator.resetState();
                RoomNavigator.release();
            }

            updateLiveTitle();

        } else if (view.getId() == R.id.iv_close) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ShareHelper sees every result before the null check, so share callbacks that carry no
        // data are still delivered.
        ShareHelper.onActivityResult(RadioBroadcastingActivity.this, requestCode, resultCode, data);
        if (data == null) return;
        if (requestCode == 10086) {
            // The path from the picker is uploaded with rid 3, not the mRid field.
            uploadCoverImg(data.getStringExtra("img_path"), 3);
        }
    }


    @Override
    public void onPerGranted() {
        // Location updates start only after the permissions from getPerList are granted; onStop
        // unregisters the listener and stops the helper.
        locService = AppMemContext.getDeviceHelper();
        locService.registerListener(mListener);
        locService.start();
    }

    @Override
    public String[] getPerList() {
        return new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO
        };
    }

    /**
     * Runs on each location fix and writes the province and city fields that updateLiveTitle and
     * RadioLiveLauncher read.
     */
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // On a null location or a server error the label is cleared, but mAdress and mCity
            // keep earlier values. If no fix has ever arrived, mAdress stays null and start is
            // refused.
            if (location == null || location.getLocType() == BDLocation.TypeServerError) {
                mTvLocation.setText("");
            } else {
                mAdress = location.getProvince();
                mCity = location.getCity();
                mTvLocation.setText(mAdress);
            }
        }

        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);

            // Builds a text from the location type and diagnostic type for the log only; nothing
            // is shown to the user or changes state.
            StringBuffer sb = new StringBuffer(256);
            sb.append("");

            if (locType == BDLocation.TypeNetWorkLocation) {
                if (diagnosticType == 1) {
                    sb.append("网络定位成功，没有开启GPS，建议打开GPS会更好");
                    sb.append("\n" + diagnosticMessage);
                } else if (diagnosticType == 2) {
                    sb.append("");
                    sb.append("\n" + diagnosticMessage);
                }
            } else if (locType == 67) {
                if (diagnosticType == 3) {
                    sb.append("");
                    sb.append("\n" + diagnosticMessage);
                }

            } else if (locType == BDLocation.TypeCriteriaException) {
                if (diagnosticType == 4) {
                    sb.append("");
                    sb.append("\n" + diagnosticMessage);
                } else if (diagnosticType == 5) {
                    sb.append("");
                    sb.append(diagnosticMessage);
                } else if (diagnosticType == 6) {
                    sb.append("");
                    sb.append("\n" + diagnosticMessage);
                } else if (diagnosticType == 7) {
                    sb.append("定位失败，飞行模式下无法获取有效定位依据，请关闭飞行模式重试");
                    sb.append("\n" + diagnosticMessage);
                } else if (diagnosticType == 9) {
                    sb.append("");
                    sb.append("\n" + diagnosticMessage);
                }
            } else if (locType == BDLocation.TypeServerError && diagnosticType == 8) {
                sb.append("定位失败，请确认您定位的开关打开状态，是否赋予APP定位权限");
                sb.append("\n" + diagnosticMessage);
            }
            LogUtils.logWithTag("RadioBroadcastingActivity", "onLocDiagnosticMessage: " + sb.toString());
        }
    };

    /**
     * Checks run in a fixed order: first an empty topic, then a missing province. The view model
     * is called only when both are present, and it gets the topic text and the province.
     */
    private void updateLiveTitle() {
        if (TextUtils.isEmpty(mEtTopic.getText().toString())) {
            ToastUtils.show("开播标题不能为空");
            return;
        }
        if (TextUtils.isEmpty(mAdress)) {
            ToastUtils.show("");
        } else {
            mViewModel.updateLiveTitle(mEtTopic.getText().toString(), mAdress);
        }
    }

    /**
     * Four platforms, none selected at first; their order sets their grid positions, 0 to 3.
     */
    private void initShareData() {
        data.add(new ShareBean(R.mipmap.live_room_icon_wechat, getString(R.string.share_platform_wechat), Platform.WECHAT, false));
        data.add(new ShareBean(R.mipmap.live_room_icon_circle_of_friends, getString(R.string.share_platform_friend_wechat), Platform.CIRCLE, false));
        data.add(new ShareBean(R.mipmap.live_room_icon_qq, getString(R.string.share_platform_qq), Platform.QQ, false));
        data.add(new ShareBean(R.mipmap.live_room_icon_qzone, getString(R.string.share_platform_qzone), Platform.QZONE, false));
    }

    @Override
    public boolean isMustPer() {
        return true;
    }

    /**
     * The loading dialog is dismissed in the callback on both success and failure. On success the
     * local file is shown in the cover view; nothing is reloaded from the server.
     */
    private void uploadCoverImg(String path, int rid) {
        LoadingHelper.show(this, "");
        CoverUploader.getInstance().upload(path, rid, (code, message) -> {
            LoadingHelper.dismiss();
            if (code) {
                LogUtils.log("");
                ToastUtils.show("");
                ImageLoader.getInstance().loadImage(this, path, mIvCover);
            } else {
                ToastUtils.show("");
                LogUtils.log("");
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (locService != null) {
            locService.unregisterListener(mListener);
            locService.stop();
        }
    }
}
