/*
 * Profile screen that shows the signed-in user's details from AppMemContext.getUser() and lets
 * them edit nickname, signature, sex, birthday, city, avatar and voice intro. Each edit launches a
 * child activity or picker, keeps the pending value in a field, and asks MineViewModel to save it.
 * The matching LiveBus observer then writes the value to the view and the shared user object on
 * success. Avatar changes pass through camera or gallery, then crop, then upload. When any save
 * succeeds, onDestroy posts a summary of the changes on EventKeys.EVENT_11.
 */
package com.normemex.voice.user.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.normemex.voice.arch.mvvm.event.EventKeyFactory;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.base.AbstractAccessPerActivity;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.data.model.UserInfoVoiceEntity;
import com.normemex.voice.common.utils.BitmapUtils;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.TextStyleUtils;
import com.normemex.voice.common.utils.TimeUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.common.utils.ChatUtils.RoomNavigator;
import com.normemex.voice.common.utils.upload.CoverUploader;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;
import com.normemex.voice.common.widget.cache.CacheDirectory;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.CropHelper;
import com.normemex.voice.user.audio.DatePickerHelper;
import com.normemex.voice.user.audio.DialogHelper;
import com.normemex.voice.user.audio.UserEventKeys;
import com.normemex.voice.user.ui.advertise.AdvertiseActivity;
import com.normemex.voice.user.ui.advertise.OptionListAdapter;
import com.normemex.voice.user.ui.mine.MineViewModel;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 个人资料 * */
public class UserActivity extends AbstractAccessPerActivity<MineViewModel> {

    /**
     * Bus key shared by the voice-record launch and the observer that reloads user info; sendEvent
     * with it from either voice row leads to a fresh loadUserInfo.
     */
    public static final   String                 EVENT_RECORD             = EventKeyFactory.create();
    /**
     * Intent extra carrying the user ID shown and copied on this screen; open() is the only shown
     * writer.
     */
    public static final   String                 KEY_ID                   = "key_id";
    private static final  int                    UPLOAD_SOUCE             = 8;
    /*修改昵称*/
    public static final   int                    UPDATE_NIKE_NAME         = 1;
    /*修改签名*/
    public static final   int                    UPDATE_SIGN              = 2;
    /**选择城市*/
    public static final   int                    SELECT_CITY              = 3;
    /**修改性别*/
    public static final   int                    UPDATE_SEX               = 4;                    //修改性别
    /**
     * The photo flow uses three codes: gallery pick (5), camera capture (6) and crop (7); both
     * pick and capture results feed doCropPhoto, whose crop result comes back as 7.
     */
    private static final  int                    REQUEST_PHOTO            = 5;
    private static final  int                    REQUEST_PICKED           = 7;
    private static final  int                    REQUEST_CAMERA           = 6;
    /**
     * Permission list handed to the base class through getPerList; only the camera option needs
     * it.
     */
    public final static   String[]               CAMERA_PER_LIST          = {Manifest.permission.CAMERA};
    /* 个人资料及布局的用户数据 */
    private               String                 mNiceName, mSign, mSex, mBirthday, mCity, mProvince;
    private               TextView               mTvNikeName, mTvSignature, mTvSex, mTvBirthday, mTvCity, mTvSouceTime;
    private               LinearLayout           lySouce;
    /**
     * 用户头像
     */
    private               ImageView              mIvHead;
    private               TextView               mUserId;
    /**
     * 声音播放图标
     */
    private               ImageView     mIvVoice;
    /**
     * Latest voice record from voiceResult; null or an empty sound URL means the user has no voice
     * yet, which turns the voice row into an "add" button.
     */
    private               UserInfoVoiceEntity souceEntity;
    private               ImageButton   mRightBtn;
    /**
     * Optional avatar path from the HEAD_IMAGE_PATH extra; open() never sets it, so screens
     * started that way load the stored headimage instead.
     */
    private               String        head_image_path;
    /**
     * 裁剪图片保存的媒体库uri
     */
    private               Uri           mediaHeadImageUri;
    /**
     * Cache-directory file that the crop writes to, or receives the private copy into on Q and
     * later, before upload.
     */
    private               Uri           uploadUri;
    /**
     * photoUri is the MediaStore row the camera writes into; it is the fallback when the camera
     * result carries no data URI.
     */
    private               Uri           photoUri, mPrivateHeadImageUri;
    /**
     * True while the voice is not playing, so the play icon shows and the next tap starts
     * playback; stopaudio and the PLAY_COMPLETE observer reset it to true.
     */
    private               boolean       isPause;
    private               String        stringExtra;
    private               Dialog        loadingDialog;
    /**
     * Built only in onDestroy, and only when userInfoChange is set, as the payload for EVENT_11.
     */
    private               List<String>  userInfoChangeData;
    /**
     * Set by every successful save observer; it gates the EVENT_11 post in onDestroy, while
     * headImageChange records whether the avatar upload was one of those saves.
     */
    private               boolean       userInfoChange  = false;
    private               boolean       headImageChange = false;
    /**
     * filePath is the local file last sent to uploadImage; headNetUrl is the non-empty string
     * headTokenResult returned for it.
     */
    private               String        filePath, headNetUrl;

    @Override
    public int getLayoutId() {
        return R.layout.my_activity_user_info;
    }

    @Override
    public boolean isAutoCheckPer() {
        return false;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Views are looked up in the order the listeners below need them; mIvVoice must be found
        // before any voice click or observer changes its icon.
        super.initViews(savedInstanceState);
        mTvNikeName = findViewById(R.id.tv_nick_name_text);
        mTvSignature = findViewById(R.id.tv_signature_text);
        mTvSex = findViewById(R.id.tv_sex_text);
        mTvBirthday = findViewById(R.id.tv_birthday_text);
        mTvCity = findViewById(R.id.tv_city_text);
        mIvHead = findViewById(R.id.iv_logo);

        lySouce = findViewById(R.id.ly_souce);
        isPause = true;
        mTvSouceTime = findViewById(R.id.tv_souce_time);
        mIvVoice = findViewById(R.id.iv_souce_animation);

        mUserId = findViewById(R.id.userID);
        // stringExtra is filled by initBundleData from the KEY_ID extra; an empty value also makes
        // the ID row's copy do nothing.
        mUserId.setText(stringExtra);
        mIvHead.setOnClickListener(v -> showUploadImgDialog());

        /*等级值*/
        ImageView ivUserLeve = findViewById(R.id.iv_user_level);
        // getLevelIcon gets wealth_level with mode 0 here and credit_level with mode 1 for the
        // host badge; the host row is shown only when is_anchor equals 1.
        ivUserLeve.setImageResource(TextStyleUtils.getLevelIcon(this, AppMemContext.getUser().getWealth_level(), 0));
        /*主播等级*/
        View      layoutHost   = findViewById(R.id.cl_host_level);
        if (AppMemContext.getUser().getIs_anchor() == 1) {
            layoutHost.setVisibility(View.VISIBLE);
            ImageView ivHostLeve = findViewById(R.id.iv_host_level);
            ivHostLeve.setImageResource(TextStyleUtils.getLevelIcon(this, AppMemContext.getUser().getCredit_level(), 1));
        } else {
            layoutHost.setVisibility(View.GONE);
        }

        findViewById(R.id.userIdContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyId(stringExtra);
            }
        });

        // Each edit row starts a child activity with its own request code, and onActivityResult
        // routes the returned extras to the view model.
        findViewById(R.id.cl_city).setOnClickListener(v -> {
            //选择城市
            Intent intent = new Intent(this, RegionalChoiceActivity.class);
            startActivityForResult(intent, SELECT_CITY);
            StatisticsTracker.track("H30");
        });

        findViewById(R.id.cl_nickName).setOnClickListener(v -> {
            Intent intent = new Intent(UserActivity.this, UpdateUserInfoActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("content", AppMemContext.getUser().getNickname());
            startActivityForResult(intent, UPDATE_NIKE_NAME);
            StatisticsTracker.track("H25");
        });

        // Sex can be chosen only while it is empty or "0"; once a value such as "1" is stored, the
        // row shows a toast instead of opening the editor.
        findViewById(R.id.cl_sex).setOnClickListener(v -> {
            if (TextUtils.isEmpty(AppMemContext.getUser().getSex()) || AppMemContext.getUser().getSex().equals("0")) {
                Intent intent = new Intent(UserActivity.this, UpdateSexActivity.class);
                startActivityForResult(intent, UPDATE_SEX);
            } else {
                ToastUtils.show("性别只允许修改一次哦~");
            }
        });

        findViewById(R.id.cl_sign).setOnClickListener(v -> {
            Intent intent = new Intent(UserActivity.this, UpdateUserInfoActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("content", AppMemContext.getUser().getSignature());
            startActivityForResult(intent, UPDATE_SIGN);
            StatisticsTracker.track("H27");
        });

        findViewById(R.id.cl_birthday).setOnClickListener(v -> {
            selectBirth();
        });

        findViewById(R.id.cl_user_level).setOnClickListener(v -> goUserLevelPage());
        findViewById(R.id.cl_host_level).setOnClickListener(v -> goHostLevelPage());


        // A tap toggles playback when a sound URL exists and otherwise starts recording. isPause
        // true means idle, so the tap stops other playback, pauses the room's background music
        // when offlineMode is on and nightMode is off, and sets nightMode as the record of that
        // pause. The next tap resumes the music only if nightMode is set, then clears it.
        // playAudio runs on both branches with PLAY_COMPLETE as the completion key.
        lySouce.setOnClickListener(v -> {
            if (souceEntity != null && !TextUtils.isEmpty(souceEntity.getSound_url())) {
                if (isPause) {
                    BitmapUtils.stopPlayback();
                    if (AppMemContext.offlineMode && !AppMemContext.nightMode) {
                        RoomNavigator.pauseBackgroundMusic();//暂停背景音乐
                        AppMemContext.setNightMode(true);
                    }
                    isPause = false;
                    mIvVoice.setImageResource(R.mipmap.icon_voice_pause);
                } else {
                    if (AppMemContext.offlineMode && AppMemContext.nightMode) {
                        RoomNavigator.resumeBackgroundMusic();//重新播放背景音乐
                        AppMemContext.setNightMode(false);
                    }
                    isPause = true;
                    mIvVoice.setImageResource(R.mipmap.icon_voice_play);
                }
                RoomNavigator.playAudio(UserEventKeys.PLAY_COMPLETE, souceEntity.getSound_url());
            } else { //添加声音
                RoomNavigator.sendEvent(EVENT_RECORD);
                stopaudio();
            }
        });

        // The voice section row always goes to recording, even when a voice exists, and stops any
        // playback first.
        findViewById(R.id.cl_souce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送事件
                RoomNavigator.sendEvent(EVENT_RECORD);
                stopaudio();
            }
        });
        // Shows the cached user at once, then asks the view model for fresh data, which arrives
        // through voiceResult among the observers.
        fillData2Ui();
        mViewModel.loadUserInfo(AppMemContext.getUser().getUid());
    }


    @Override
    protected void initToolBar() {

        ((TextView) findViewById(R.id.tv_fqbar_title)).setText("个人信息");
        // Stops every playing clip before finishing, so audio started here does not outlive the
        // screen.
        findViewById(R.id.iv_fqbar_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomNavigator.stopAllAudio();
                UserActivity.this.finish();
            }
        });
    }

    @Override
    protected void initBundleData() {
        final Intent intent = this.getIntent();
        // With no intent both extras stay null; the ID row is then blank and the avatar comes from
        // the stored user.
        if (intent == null) {
            return;
        }
        head_image_path = intent.getStringExtra("HEAD_IMAGE_PATH");
        stringExtra = intent.getStringExtra(KEY_ID);
    }

    public void showUploadImgDialog() {
        // Options are camera, gallery and cancel by position; position 2 matches neither branch
        // and falls through to dismiss.
        String[]         lvFilter = {getString(R.string.update_icon_camera), getString(R.string.update_icon_gallery),
                getString(R.string.cancel)};
        // The dialog is shown before setContentView, because its window is only usable after show;
        // the custom layout then replaces the default content.
        final AlertDialog dialog   = new AlertDialog.Builder(this, R.style.CustomBgTransparentDialog).create();
        dialog.show();
        Window window = dialog.getWindow();
        View   root   = getLayoutInflater().inflate(R.layout.shop_poplayout, null);
        window.setContentView(root);
        ((TextView) root.findViewById(R.id.vipName)).setText("上传照片");
        ListView listView = root.findViewById(R.id.shop_pop_listview);
        listView.setAdapter(new OptionListAdapter(UserActivity.this, lvFilter));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // Both photo sources need mounted external storage; if storage is missing, the
                    // toast shows and the early return leaves the dialog open.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        appPermissionTask();
                    } else {
                        ToastUtils.show("未检测到sd卡");
                        return;
                    }
                } else if (position == 1) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        invokePhoto();
                    } else {
                        ToastUtils.show("未检测到sd卡");
                        return;
                    }
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 填充数据到控件
     */
    private void fillData2Ui() {
        // Each text field is written only when the user value is non-empty, so missing values keep
        // whatever the layout defines.
        UserEntity info = AppMemContext.getUser();
        if (info != null) {
            if (!TextUtils.isEmpty(info.getNickname())) {
                mTvNikeName.setText(info.getNickname());
            }
            if (!TextUtils.isEmpty(info.getSignature())) {
                mTvSignature.setText(info.getSignature());
            }
            // Only "1" shows 男. Any other non-empty value except "0" shows 女. An empty value or
            // "0", which means not set, leaves the layout text.
            if (!TextUtils.isEmpty(info.getSex()) && !info.getSex().equals("0")) {
                if (info.getSex().equals("1")) {
                    mTvSex.setText("男");
                } else {
                    mTvSex.setText("女");
                }
            }
            if (!TextUtils.isEmpty(info.getBirthday())) {
                mTvBirthday.setText(info.getBirthday());
            }
            if (!TextUtils.isEmpty(info.getCity())) {
                mTvCity.setText(info.getCity());
            }

        }
        // An explicit HEAD_IMAGE_PATH takes priority over the stored headimage URL.
        if (!TextUtils.isEmpty(head_image_path)) {
            ImageLoader.getInstance().load(UserActivity.this, head_image_path, mIvHead);
        } else {
            ImageLoader.getInstance().load(UserActivity.this, AppMemContext.getUser().getHeadimage(), mIvHead);
        }
    }

    private void selectBirth() {
        // The picked date is formatted with TimeUtils.formatter into mBirthday before the save
        // call, because the birthdayResult observer reads that field.
        DatePickerHelper.show(this, (date, v) -> {
            mBirthday = TimeUtils.formatter.format(date.getTime());
            mViewModel.updateBirthday(mBirthday);
            StatisticsTracker.track("H29");
        });
    }

    /**
     * 上传头像
     */
    private void uploadHeadImg(final String imagePath, int typeUrl) {
        // This upload goes through CoverUploader rather than the view model; on success only the
        // avatar view shows the local file, and neither filePath nor the change flags are set, so
        // onDestroy does not report it.
        CoverUploader.getInstance().upload(imagePath, typeUrl, (success, url) -> {
            if (success) {
                LogUtils.log("上传成功!");
                ImageLoader.getInstance().load(UserActivity.this, imagePath, mIvHead);
            } else {
                LogUtils.log("上传失败!");
            }
        });
    }

    @Override
    protected void dataObserver() {
        super.dataObserver();

        // Each Boolean result observer follows one pattern: on true it copies the pending field to
        // the view and to AppMemContext's user and sets userInfoChange; on false it only shows a
        // failure toast.
        LiveBus.getInstance().with(mViewModel.nickNameResult, Boolean.class).observe(this, s -> {
            if (s) {
                mTvNikeName.setText(mNiceName);
                userInfoChange = true;
                AppMemContext.getUser().setNickname(mNiceName);
            } else {
                ToastUtils.show("修改失败");
            }
        });
        LiveBus.getInstance().with(mViewModel.cityResult, Boolean.class).observe(this, state -> {
            if (state) {
                mTvCity.setText(mCity);
                userInfoChange = true;
                AppMemContext.getUser().setCity(mCity);
                AppMemContext.getUser().setProvince(mProvince);
            } else {
                ToastUtils.show("修改失败");
            }
        });
        LiveBus.getInstance().with(mViewModel.signResult, Boolean.class).observe(this, state -> {
            if (state) {
                mTvSignature.setText(mSign);
                userInfoChange = true;
                AppMemContext.getUser().setSignature(mSign);
            } else {
                ToastUtils.show("修改失败");
            }
        });
        LiveBus.getInstance().with(mViewModel.birthdayResult, Boolean.class).observe(this, state -> {
            if (state) {
                mTvBirthday.setText(mBirthday);
                userInfoChange = true;
                AppMemContext.getUser().setBirthday(mBirthday);
            } else {
                ToastUtils.show("修改失败");
            }
        });
        // The sex label uses "1" for 男 and any other value for 女, the same mapping as fillData2Ui,
        // with the pending mSex from the UPDATE_SEX result.
        LiveBus.getInstance().with(mViewModel.sexResult, Boolean.class).observe(this, state -> {
            if (state) {
                if (mSex.equals("1")) {
                    mTvSex.setText("男");
                } else {
                    mTvSex.setText("女");
                }
                userInfoChange = true;
                AppMemContext.getUser().setSex(mSex);

            } else {
                ToastUtils.show("修改失败");
            }
        });

        // A non-empty string counts as success and is kept as headNetUrl, while the shared user's
        // headimage is set to the local filePath and the view loads that local file. An empty or
        // null string only shows the failure toast. Either way the progress dialog opened with the
        // upload is closed first.
        LiveBus.getInstance().with(mViewModel.headTokenResult, String.class).observe(this, s -> {
            LogUtils.log("qnTokenResult token = " + s);
            dismissProgressDialog();
            if (!TextUtils.isEmpty(s)) {
                ToastUtils.show("头像上传成功");
                AppMemContext.getUser().setHeadimage(filePath);
                headNetUrl = s;
                userInfoChange = true;
                headImageChange = true;
                ImageLoader.getInstance().load(UserActivity.this, filePath, mIvHead);
            } else {
                ToastUtils.show("头像上传失败");
            }
        });
        // Stores the record in souceEntity for the click handler; with a sound URL the row shows
        // the play icon and the duration plus ″ (a duration of 12 shows "12″"), otherwise the add
        // icon and "添加声音".
        LiveBus.getInstance().with(mViewModel.voiceResult, UserInfoVoiceEntity.class).observe(this,
                                                                                              new Observer<UserInfoVoiceEntity>() {
                                                                                                  @Override
                                                                                                  public void onChanged(UserInfoVoiceEntity fqUserVoiceModel) {
                                                                                                      updateSouceView(
                                                                                                              fqUserVoiceModel);

                                                                                                  }

                                                                                                  public void updateSouceView(
                                                                                                          UserInfoVoiceEntity fqUserVoiceModel) {
                                                                                                      souceEntity = fqUserVoiceModel;
                                                                                                      if (fqUserVoiceModel
                                                                                                              != null
                                                                                                              && !TextUtils.isEmpty(
                                                                                                              fqUserVoiceModel
                                                                                                                      .getSound_url())
                                                                                                      ) {
                                                                                                          mIvVoice.setImageResource(
                                                                                                                  R.mipmap.icon_voice_play);
                                                                                                          mTvSouceTime.setText(
                                                                                                                  fqUserVoiceModel
                                                                                                                          .getDuration()
                                                                                                                          + "″");

                                                                                                      } else {
                                                                                                          mIvVoice.setImageResource(
                                                                                                                  R.mipmap.icon_user_info_souce_add);
                                                                                                          mTvSouceTime
                                                                                                                  .setText(
                                                                                                                          "添加声音");
                                                                                                      }
                                                                                                  }
                                                                                              });

        // Fires when playback reported under PLAY_COMPLETE ends; it resets the icon and isPause
        // and resumes background music only if this screen paused it, as shown by nightMode.
        LiveBus.getInstance().with(UserEventKeys.PLAY_COMPLETE, Boolean.class).observe(this, state -> {
            //播放完了
            LogUtils.log("UserActivity", "dataObserver: 2020/3/30播放完了");
            mIvVoice.setImageResource(R.mipmap.icon_voice_play);
            isPause = true;
            if (AppMemContext.offlineMode && AppMemContext.nightMode) {
                RoomNavigator.resumeBackgroundMusic();//重新播放背景音乐
                AppMemContext.setNightMode(false);
            }
        });
        // Any post on EVENT_RECORD, whatever its Boolean value, reloads the user info so a newly
        // recorded voice reaches voiceResult.
        LiveBus.getInstance().with(EVENT_RECORD, Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                refreshUserInfo(aBoolean);
            }

            //刷新数据
            public void refreshUserInfo(Boolean aBoolean) {
                mViewModel.loadUserInfo(AppMemContext.getUser().getUid());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child activities are ignored, so no pending field or view model call
        // changes.
        if (resultCode != RESULT_OK) {
            return;
        }
        String value;
        switch (requestCode) {
            case UPDATE_NIKE_NAME: //修改昵称
                // The pending field is set in the same step as the save call; the nickname
                // observer shows mNiceName, not the extra.
                value = data.getStringExtra("value");
                mViewModel.updateNickName(value);
                mNiceName = value;
                StatisticsTracker.track("H26");
                break;
            case UPDATE_SIGN: //修改签名
                value = data.getStringExtra("value");
                mViewModel.updateSign(value);
                mSign = value;
                StatisticsTracker.track("H28");
                break;
            case SELECT_CITY: //修改地址
                mProvince = data.getStringExtra("province");
                mCity = data.getStringExtra("city");
                mViewModel.updateCity(mProvince, mCity);
                break;
            case REQUEST_PICKED: //接收裁剪返回
                // On Android Q and later the crop output in mediaHeadImageUri is copied into the
                // private uploadUri file first; an IOException aborts with a toast. Earlier
                // versions read the file the crop wrote straight into uploadUri. Either way the
                // upload starts only if that file exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (mediaHeadImageUri != null && !TextUtils.isEmpty(mediaHeadImageUri.getPath())) {
                        try {
                            mPrivateHeadImageUri = CropHelper.getInstance()
                                                             .copyToPrivate(this, mediaHeadImageUri, uploadUri);
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtils.show("图片存储异常");
                            break;
                        }
                        File file = new File(mPrivateHeadImageUri.getPath());
                        if (file.exists()) {
                            uploadImg(file.getPath());
                            // uploadImg records filePath before headTokenResult can read it; the
                            // dialog opened here is closed by that observer.
                            showProgressDialog("正在上传中...请稍候");
                        } else {
                            ToastUtils.show("图片存储异常");
                        }
                    }
                } else {
                    if (uploadUri != null && !TextUtils.isEmpty(uploadUri.getPath())) {
                        File file = new File(uploadUri.getPath());
                        if (file.exists()) {
                            uploadImg(file.getPath());
                            showProgressDialog("正在上传中...请稍候");
                        } else {
                            ToastUtils.show("图片存储异常");
                        }
                    }
                }
                break;
            case REQUEST_PHOTO: { //接收相册返回
                if (data != null) {
                    Uri uri = data.getData();
                    doCropPhoto(uri);
                }
                break;
            }
            case REQUEST_CAMERA: //接收拍照返回
                // Some camera apps return no data URI when EXTRA_OUTPUT is given, so the
                // MediaStore row from takePhoto is used instead.
                Uri uri = null;
                if (data != null && data.getData() != null) {
                    uri = data.getData();
                }
                if (uri == null) {
                    if (photoUri != null) {
                        uri = photoUri;
                    }
                }
                doCropPhoto(uri);
                break;
            case UPDATE_SEX: //修改性别
                mSex = data.getStringExtra("sex");
                mViewModel.updateSex(mSex);
                break;
            // This code reads an img_path extra and sends it through uploadHeadImg with type 1,
            // apart from the crop and view-model upload path.
            case 292:
                String temp_path = data.getStringExtra("img_path");
                uploadHeadImg(temp_path, 1);
                StatisticsTracker.track("H23");
                break;
            default:
                break;
        }
    }

    public void dismissProgressDialog() {
        // Safe to call when no dialog was ever created or it is already hidden.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    public void showProgressDialog(String msg) {
        // The dialog is built once and reused, so msg is used only on the first call; later calls
        // show the first message again.
        if (loadingDialog == null) {
            loadingDialog = DialogHelper.createLoadingDialog(this, msg, true);
        }
        loadingDialog.show();
    }

    private void uploadImg(String path) {
        // The result comes back on headTokenResult, where filePath becomes the shared user's
        // headimage.
        mViewModel.uploadImage(path);
        filePath = path;
    }

    /**
     * 选择图片裁剪
     */
    protected void doCropPhoto(Uri uri) {
        // Every crop gets a new file in the cache directory named by the current time in
        // milliseconds plus ".jpg", so earlier crops are not overwritten. A new media URI is made
        // each time as well. Both targets are fields because the REQUEST_PICKED result reads them
        // later.
        File directory = CacheDirectory.getDirectory();
        uploadUri = Uri.parse("file://" + new File(directory, System.currentTimeMillis() + ".jpg").toString());
        mediaHeadImageUri = CropHelper.getInstance().createMediaUri(this);
        Intent intent = CropHelper.getInstance().buildCropIntent(uri, this, uploadUri, mediaHeadImageUri);
        try {
            // A null intent from CropHelper means the source image could not be used, so the user
            // is asked to choose again and no crop starts.
            if (intent == null) {
                ToastUtils.show("图片异常，请重新选择!");
                return;
            } else {
                startActivityForResult(intent, REQUEST_PICKED);
            }
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * 打开相册
     */
    protected void invokePhoto() {
        // Gallery pick limited to images in external MediaStore; the chosen URI arrives as
        // REQUEST_PHOTO and goes to doCropPhoto.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(pickIntent, REQUEST_PHOTO);
        } catch (ActivityNotFoundException localActivityNotFoundException) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * 打开摄像
     */
    protected void takePhoto() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 头像名称
        String               IMAGE_FILE_NAME = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
        // 创建content对象设置Uri路径
        ContentValues        cv              = new ContentValues();
        // 加入Content路径
        cv.put(MediaStore.Images.Media.TITLE, IMAGE_FILE_NAME);
        // 把文件具柄放至photoUri中
        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);

        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(openCameraIntent, REQUEST_CAMERA);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback stops and the change summary is posted only when the screen is destroyed, so
        // listeners see one event per visit.
        stopaudio();
        if (userInfoChange) {
            // Payload order is fixed: changed flag, avatar flag, local file path, returned string.
            // For example, a nickname-only edit posts "true", "false", null, null.
            userInfoChangeData = new ArrayList<>();
            userInfoChangeData.add(String.valueOf(userInfoChange));
            userInfoChangeData.add(String.valueOf(headImageChange));
            userInfoChangeData.add(filePath);
            userInfoChangeData.add(headNetUrl);
            LiveBus.getInstance().post(EventKeys.EVENT_11, userInfoChangeData);
            //更新自己的个人信息
        }

    }

    private void stopaudio() {
        // Stops all clips, not only this screen's voice, and returns the row to its idle play
        // state.
        RoomNavigator.stopAllAudio();
        isPause = true;
        mIvVoice.setImageResource(R.mipmap.icon_voice_play);
    }

    @Override
    public void onPerGranted() {
        // Runs once the camera permission from getPerList is granted, and it is the only shown
        // entry to takePhoto.
        takePhoto();
    }

    @Override
    public String[] getPerList() {
        return CAMERA_PER_LIST;
    }

    public static void open(Context ctx, String id) {
        // Passes only the ID; HEAD_IMAGE_PATH is left unset, so the avatar comes from the stored
        // user.
        Intent intent = new Intent(ctx, UserActivity.class);
        intent.putExtra(KEY_ID, id);
        ctx.startActivity(intent);
    }


    private void copyId(String id) {
        // An empty or null ID is ignored, so nothing is copied and no toast appears.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData         mClip     = ClipData.newPlainText("Label", id);
        if (clipboard != null) {
            clipboard.setPrimaryClip(mClip);
            ToastUtils.show("复制成功");

        }
    }

    private void goUserLevelPage() {
        // Opens the level page in the in-app web view, passing the current user's token as a query
        // parameter; the host variant below differs only in path and title.
        String url = "https://h5.app.example/mobileapp/userLevel/userlevel?token=" + AppMemContext.getUser().getToken();
        AdvertiseActivity.open(this, url, "财富等级");
    }

    private void goHostLevelPage() {
        String url = "https://h5.app.example/mobileapp/userLevel/anchorlevel?token=" + AppMemContext.getUser().getToken();
        AdvertiseActivity.open(this, url, "魅力等级");
    }
}
