/*
 * Screen for composing and posting a dynamic: the user types text and attaches either pictures or
 * a video picked through the EasyPhotos album, or one recorded voice clip. The picture and voice
 * buttons refuse one kind while the other is present. Text, picked media and the voice flag
 * together decide whether the send button is selected, and both sending and the back key read that
 * state. Sending goes through DeployViewModel in stages: media or voice is uploaded first, and
 * LiveBus result events then trigger the final publish call and, on its result, close the screen.
 * A shared CountDownHelper delays keyboard and panel changes by 100 ms so focus and keyboard state
 * settle first.
 */
package com.normemex.voice.user.ui.dynamic;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.huantansheng.easyphotos.EasyPhotos;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleActivity;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.album.engine.AlbumImageEngine;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.dialog.CommonDialog;
import com.normemex.voice.common.dialog.LoadingHelper;
import com.normemex.voice.common.utils.CountDownHelper;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.AudioPlayer;
import com.normemex.voice.user.audio.KeyboardUtils;
import com.normemex.voice.user.audio.MediaUtils;
import com.normemex.voice.user.audio.UserEventKeys;
import com.normemex.voice.user.data.model.DynamicVoiceEntity;
import com.normemex.voice.user.data.model.LocalDeployMediaData;
import com.normemex.voice.user.ui.dynamic.adapter.DeployMediaAdapter;
import com.normemex.voice.user.ui.dynamic.dialog.SelectMediaDialog;
import com.normemex.voice.user.widget.dynamic.DynamicVoiceView;

import java.util.ArrayList;

public class DeployActivity extends AbsLifecycleActivity<DeployViewModel> implements View.OnClickListener {

    private static final String TAG = "DeployFragment";

    /**
     * Upper bound on pictures, counted as if one list entry is the add tile: with 4 entries, 9 + 1
     * - 4 = 6 more may be picked.
     */
    private static final int MAX_PHOTO_COUNT = 9;


    private DeployMediaAdapter mMediaAdaper;
    /**
     * True when the text box holds at least one non-whitespace character; refreshed on every text
     * change.
     */
    private boolean hasConent = false;
    /**
     * Set when a recording completes and cleared when the voice view reports deletion; it blocks
     * adding pictures and a second recording, and selects the audio upload path on send.
     */
    private boolean hasVoice = false;
    private ImageView mIvVoice;
    private ImageView mIvImg;
    /**
     * Bottom panel that hosts VoiceRecordFragment; its height is set to the keyboard height
     * whenever the keyboard shows, so the record panel takes the keyboard's place.
     */
    private View mActionContainer;
    private RecyclerView mMediaRv;
    private EditText mContentEt;
    private TextView mDeployTv;
    private Dialog selectWhichDialog;
    private VoiceRecordFragment mVoiceRecordFragment;
    private DynamicVoiceView dynamicVoiceView;

    /**
     * One timer shared by every delayed keyboard or panel action on this screen.
     */
    private CountDownHelper delayTimer = new CountDownHelper();
    /**
     * Which type button looks selected: true after the voice button, false after the picture
     * button; only updateTypeBtn reads it.
     */
    private boolean isAudio;
    /**
     * 替换标识
     */
    private boolean replaceSign = false;
    /**
     * Its click goes to onClick, where the shade branch does nothing, so taps on it are consumed.
     */
    private View mVShade;

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Order matters: initTitleBar binds mContentEt and the buttons and initMediaRecyclerView
        // binds mActionContainer before initListener attaches listeners that use them;
        // updateTypeBtn then shows the picture button as selected, since isAudio starts false.
        super.initViews(savedInstanceState);

        initTitleBar();
        initMediaRecyclerView();
        KeyboardUtil.showKeyboard(mContentEt);
        initListener();
        updateTypeBtn();
    }


    private void initListener() {


        mContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text does not count as content, so on its own it cannot enable
                // sending.
                hasConent = s.toString().trim().length() > 0;


                // Warns only when the length is exactly 1500, for example when the character
                // reaching that count is typed.
                if (s.length() == 1500) {
                    ToastUtils.show("超出字数限制");
                }

                LogUtils.d("hasConent = " + s.length());

                // Each text change re-evaluates the send button together with media and voice
                // state.
                updateSendBtnStatus();

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });


        KeyboardUtils.registerKeyboardListener(getWindow().getDecorView(),
                new KeyboardUtils.OnKeyboardChangeListener() {
                    @Override
                    public void onKeyboardShow(int keyboardHeight) {
                        LogUtils.i("keyBoardShow height= " + keyboardHeight);
                        // Matching the keyboard height lets the panel, when shown later, fill the
                        // same space the keyboard used.
                        ViewGroup.LayoutParams layoutParams = mActionContainer.getLayoutParams();
                        layoutParams.height = keyboardHeight;
                        mActionContainer.setLayoutParams(layoutParams);
                    }

                    @Override
                    public void onKeyboardHide(int keyboardHeight) {
                    }
                });


        // The focus listener only logs; focus itself is managed by the click handlers.
        mContentEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtils.d(TAG, "hasFocus:" + hasFocus);

            }
        });


    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.tv_fqbar_title)).setText("发布动态");
        mContentEt = findViewById(R.id.et_dynamic_content);
        mDeployTv = findViewById(R.id.tv_fqbar_deploy_dnayic);
        mDeployTv.setOnClickListener(this);
        mDeployTv.setVisibility(View.VISIBLE);
        findViewById(R.id.iv_fqbar_left_btn).setOnClickListener(this);

        mIvVoice = findViewById(R.id.iv_voice);
        mIvVoice.setOnClickListener(this);
        mIvImg = findViewById(R.id.iv_pic);
        mIvImg.setOnClickListener(this);

        mVShade = findViewById(R.id.v_shade);
        mVShade.setOnClickListener(this);

        dynamicVoiceView = findViewById(R.id.dvv_voice);
        dynamicVoiceView.setVisibility(View.GONE);
        // Deleting the clip in the voice view clears hasVoice, which re-enables the picture button
        // and may deselect the send button.
        dynamicVoiceView.setVoiceDeleteListener(new DynamicVoiceView.OnVoiceDeleteListener() {
            @Override
            public void onVoiceDelete() {
                hasVoice = false;
                updateSendBtnStatus();
            }
        });

        // Focus is dropped by the picture and voice buttons, so a tap must restore focusability
        // first. The container is hidden and the 100 ms delay lets focus settle before KeyboardUtil.showKeyboard runs.
        mContentEt.setOnClickListener(v -> {
            if (!v.hasFocus()) {
                mContentEt.setFocusable(true);
                mContentEt.setFocusableInTouchMode(true);
                mContentEt.requestFocus();
                if (mActionContainer.getVisibility() == View.VISIBLE) {
                    mActionContainer.setVisibility(View.GONE);
                }
                delayTimer.delay(100, l -> {
                    KeyboardUtil.showKeyboard(mContentEt);
                });
            }
        });

    }

    private void initMediaRecyclerView() {
        mActionContainer = findViewById(R.id.actionContainer);
        mMediaRv = findViewById(R.id.rv_dynamic_media);

        // The list is seeded with one entry of type 1 before any user picks, and later picks are
        // appended through addMediaData.
        mMediaAdaper = new DeployMediaAdapter();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mMediaRv.setLayoutManager(mLayoutManager);

        DividerItemDecoration decoration = new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.depoly_dynamic_meidia_item_diliver_shape));
        mMediaRv.addItemDecoration(decoration);
        mMediaRv.setAdapter(mMediaAdaper);
        mMediaAdaper.addMediaData(null, 1);

        mMediaAdaper.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                LocalDeployMediaData data = (LocalDeployMediaData) adapter.getItem(position);

                if (data.mediaType == LocalDeployMediaData.TYPE_ADD) {

                    // More than one entry means media is already present, so the add tile opens
                    // the album for the rest, e.g. 3 entries allow 9 + 1 - 3 = 7; with only the
                    // add tile the user first picks between picture and video.
                    if (mMediaAdaper.getData().size() > 1) {

                        int count = MAX_PHOTO_COUNT + 1 - mMediaAdaper.getData().size();
                        selectPhoto(count);
                    } else {
                        showSelectWhichMediaDialog();
                    }

                } else if (data.mediaType == LocalDeployMediaData.TYPE_PIC) {


                } else if (data.mediaType == LocalDeployMediaData.TYPE_VIDEO) {


                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.iv_fqbar_left_btn) {

            // Title back button: confirm when there is text, a voice clip or picked media;
            // otherwise close at once.
            if (hasConent || hasVoice || mMediaAdaper != null && mMediaAdaper.getData().size() > 0 && mMediaAdaper.getData().get(0).mediaType != LocalDeployMediaData.TYPE_ADD) {

                exitTip();

            } else {
                finish();
            }


        } else if (view.getId() == R.id.tv_fqbar_deploy_dnayic) {

            // The selected state kept by updateSendBtnStatus is the only gate for sending; an
            // unselected button just shows a toast that nothing was entered.
            if (mDeployTv.isSelected()) {


                com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(mContentEt);


                StatisticsTracker.onEvent("G5");

                // The loading dialog stays up until one of the result observers in dataObserver
                // dismisses it.
                LoadingHelper.show(this, "正在发送...", R.color.color_half_transparent);

                // Media takes priority over voice, and voice over plain text; media and voice
                // publish in two stages, with the final publishDynamic or publishVoice call made
                // by the upload-result observers.
                if (MediaUtils.hasMedia(mMediaAdaper.getData())) {
                    mViewModel.publishMedia(mMediaAdaper.getData(), MediaUtils.getMediaType(mMediaAdaper.getData()));
                } else if (hasVoice) {

                    // replaceSign is passed as 1 when set, else 0; the same flag later decides
                    // whether VOICE_REPLACED is posted.
                    mViewModel.publishAudio(AudioPlayer.getInstance().getRecordPath(), 2, replaceSign ? 1 : 0);

                } else {

                    // Text-only posts pass no media list, so no ids are sent.
                    mViewModel.publishDynamic(null, mContentEt.getText().toString());
                }


            } else {
                ToastUtils.show("未输入发送内容");
            }

        } else if (view.getId() == R.id.iv_pic) {

            mContentEt.setFocusable(false);

            if (hasVoice) {//加入图片和音频是互斥功能，不能同时存在
                ToastUtils.show("图片和视频不支持和音频同时上传哦～");
                return;
            }
            // Hides the record panel and shows the media strip; the keyboard reopens after 100 ms
            // unless the screen is finishing by then.
            mActionContainer.setVisibility(View.GONE);
            mMediaRv.setVisibility(View.VISIBLE);
            delayTimer.delay(100, l -> {
                if (isFinishing()) {
                    return;
                }
                KeyboardUtil.showKeyboard(mContentEt);
            });
            isAudio = false;
            updateTypeBtn();


        } else if (view.getId() == R.id.iv_voice) {

            mContentEt.setFocusable(false);

            // A first entry other than the add tile counts as picked media, the same test used by
            // the title back button and updateSendBtnStatus.
            boolean hasPic = mMediaAdaper != null && mMediaAdaper.getData().size() > 0 && mMediaAdaper.getData().get(0).mediaType != LocalDeployMediaData.TYPE_ADD;

            if (hasPic) {//加入图片和音频是互斥功能，不能同时存在
                ToastUtils.show("图片和视频不支持和音频同时上传哦～");
                return;
            }

            if (hasVoice) {
                ToastUtils.show("最多只能一个音频～");
                return;
            }

            if (AppMemContext.debugMode) {
                ToastUtils.show("在麦位上不能录制语音");
                return;
            }

            // The media strip is hidden and the keyboard closed before the record panel takes its
            // place.
            mMediaRv.setVisibility(View.GONE);

            KeyboardUtil.hideKeyboard(mContentEt);
            isAudio = true;
            updateTypeBtn();

            // The record panel appears 100 ms later, after KeyboardUtil.hideKeyboard has run on the text box.
            delayTimer.delay(100, l -> showVoiceRecord());

        }
        else if (view.getId() == R.id.v_shade) {
        }
    }


    /**
     * The two icons always show opposite states, so exactly one type button looks selected.
     */
    public void updateTypeBtn() {
        mIvVoice.setImageResource(isAudio ? R.mipmap.ic_user_dynamic_voice_selected : R.mipmap.ic_user_dynamic_voice_unselect);
        mIvImg.setImageResource(isAudio ? R.mipmap.ic_user_dynamic_pic_unselect : R.mipmap.ic_user_dynamic_pic_select);
    }

    /**
     * Returns early while mDeployTv is not yet bound; otherwise it selects the send button when
     * picked media, a voice clip or non-blank text exists.
     */
    private void updateSendBtnStatus() {
        if (mDeployTv == null) {
            return;
        }
        boolean status = (mMediaAdaper != null && mMediaAdaper.getData().size() > 0 && mMediaAdaper.getData().get(0).mediaType != LocalDeployMediaData.TYPE_ADD) || hasVoice;

        if (status || hasConent) {
            mDeployTv.setSelected(true);
        } else {
            mDeployTv.setSelected(false);
        }
    }

    /**
     * The dialog is built once and reused; the user's choice does not come back here but arrives
     * as a SELECT_MEDIA_TYPE event.
     */
    private void showSelectWhichMediaDialog() {
        com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(mContentEt);
        if (selectWhichDialog == null) {
            selectWhichDialog = new SelectMediaDialog.Builder(this).create();
        }
        selectWhichDialog.show();
    }


    /**
     * 选择图片
     */
    private void selectPhoto(int pickOfCount) {
        // Request code 101 marks this as the picture album in onActivityResult; pickOfCount caps
        // how many can be chosen.
        EasyPhotos.createAlbum(this,
                true,
                AlbumImageEngine.getInstance())
                .setFileProviderAuthority("com.normemex.voice.fileprovider")
                .setCount(pickOfCount)
                .a(false)
                .d(false)
                .start(101);
    }

    /**
     * Picks one video only; request code 102 routes the result to the video branch of
     * onActivityResult.
     */
    public void selectVideo() {
        EasyPhotos.createAlbum(this,
                true,
                AlbumImageEngine.getInstance()).setFileProviderAuthority("com.normemex.voice.fileprovider")
                .setCount(1)
                .filter(new String[]{"video"})
                .start(102);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("photo-----------1111------");
        // A null result Intent leaves the media list unchanged for either request code.
        if (requestCode == 101) {
            if (data == null) {

                return;
            }
            // Both branches read the picked items from the same result key and append them with
            // the matching media type.
            ArrayList photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            mMediaAdaper.addMediaData(photos, LocalDeployMediaData.TYPE_PIC);

            // Scrolls so the newest entry is visible in the horizontal strip.
            mMediaRv.smoothScrollToPosition(mMediaAdaper.getData().size() - 1);

            updateSendBtnStatus();

            StatisticsTracker.onEvent("G7");

        } else if (requestCode == 102) {

            if (data == null) {
                return;
            }
            ArrayList photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            mMediaAdaper.addMediaData(photos, LocalDeployMediaData.TYPE_VIDEO);
            updateSendBtnStatus();

            StatisticsTracker.onEvent("G8");

        }
    }

    @Override
    protected void dataObserver() {
        super.dataObserver();


        // Second stage of a media post: once uploads succeed, publishDynamic sends the text with
        // the adapter list, from which DeployViewModel reads each entry's qnId; failure dismisses
        // loading and asks the user to resend.
        LiveBus.getDefault().subscribe(UserEventKeys.MEDIA_UPLOAD_RESULT, Boolean.class).observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onMediaUploaded((Boolean) o);
            }

            public void onMediaUploaded(Boolean deploy) {
                LogUtils.d("-------- deploy = " + deploy);

                if (deploy) {
                    mViewModel.publishDynamic(mMediaAdaper.getData(), mContentEt.getText().toString());
                } else {
                    LoadingHelper.dismiss();
                    ToastUtils.show("发送失败，请重新发送。");
                }
            }
        });

        // A result of 200 shows a success toast, closes the screen and posts
        // DYNAMIC_DEPLOY_FINISHED; 6001 only dismisses loading so the draft stays open; any other
        // value also closes the screen and posts the event, without a toast.
        LiveBus.getDefault().subscribe(UserEventKeys.DEPLOY_DYNAMIC_RESULT, Integer.class).observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onDeployResult((Integer) o);
            }

            public void onDeployResult(Integer deploy) {
                LogUtils.d("-------- add deploy = " + deploy);

                if (deploy == 200) {
                    ToastUtils.show("发送成功");
                    LoadingHelper.dismiss();
                    finish();

                    LiveBus.getDefault().post(UserEventKeys.DYNAMIC_DEPLOY_FINISHED, true);
                } else if (deploy == 6001) {
                    LoadingHelper.dismiss();
                } else {
                    finish();

                    LiveBus.getDefault().post(UserEventKeys.DYNAMIC_DEPLOY_FINISHED, true);
                    LoadingHelper.dismiss();
                }

            }
        });

        // Choice from SelectMediaDialog: 1 opens the picture album with the same remaining-count
        // formula, 2 opens the video album; other values only close the dialog.
        LiveBus.getDefault().subscribe(UserEventKeys.SELECT_MEDIA_TYPE, Integer.class).observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onSelectMediaType((Integer) o);
            }

            public void onSelectMediaType(Integer deploy) {
                if (selectWhichDialog != null) {
                    selectWhichDialog.dismiss();
                }

                if (deploy == 1) {
                    int count = MAX_PHOTO_COUNT + 1 - mMediaAdaper.getData().size();
                    selectPhoto(count);
                } else if (deploy == 2) {
                    selectVideo();
                }

            }
        });

        // Media changes made elsewhere, such as removing an entry, re-evaluate the send button;
        // the event value is ignored.
        LiveBus.getDefault().subscribe(UserEventKeys.MEDIA_DATA_CHANGED, Integer.class).observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onMediaDataChanged((Integer) o);
            }

            public void onMediaDataChanged(Integer deploy) {

                updateSendBtnStatus();
            }
        });

        // A value of 0 is treated as failure; any other value is passed on as publishVoice's
        // second argument, after VOICE_REPLACED is posted when replaceSign is set.
        LiveBus.getDefault().subscribe(UserEventKeys.VOICE_UPLOAD_RESULT, Integer.class).observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onVoiceUploaded((Integer) o);
            }

            public void onVoiceUploaded(Integer duration) {
                LoadingHelper.dismiss();
                if (duration == 0) {
                    ToastUtils.show("发送失败");
                } else {
                    if (replaceSign) {
                        LiveBus.getDefault().post(UserEventKeys.VOICE_REPLACED, true);
                    }
                    mViewModel.publishVoice(mContentEt.getText().toString(), duration);
                }

            }
        });
    }

    /**
     * Confirming records an event and closes the screen, discarding the draft; cancelling only
     * dismisses the dialog.
     */
    private void exitTip() {
        new CommonDialog.ConfirmDialogBuilder(this)
                .setContent("退出后当前编辑内容会清空，确定退出？")
                .setOnConfirmListener(new CommonDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog, String confirm) {
                        StatisticsTracker.onEvent("G11");
                        finish();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .keyboardMode(16)
                .keyboardEnable(true)
                .statusBarColor(R.color.white)
                .init();
    }

    /**
     * 重写返回按钮
     */
    @Override
    public void onBackPressed() {
        // Relies on the send button's selected state, which reflects the same three conditions the
        // title back button checks directly.
        if (mDeployTv != null && mDeployTv.isSelected()) {
            exitTip();
        } else {
            finish();
        }
    }


    /**
     * Starts this screen from any Context; no extras are passed.
     */
    public static void open(Context context) {
        context.startActivity(new Intent(context, DeployActivity.class));
    }


    @Override
    public int getLayoutId() {
        return R.layout.deploy_dynamic_fragment;
    }


    /**
     * Returns early if the screen is finishing, since this runs after a 100 ms delay; the fragment
     * is created once and reused.
     */
    private void showVoiceRecord() {
        if (isFinishing()) {
            return;
        }
        if (mVoiceRecordFragment == null) {
            mVoiceRecordFragment = VoiceRecordFragment.newInstance();
        }

        /*
         * 显示语音
         */
        mActionContainer.setVisibility(View.VISIBLE);
        // Once the fragment is attached, later calls only show the container, so the listener and
        // transaction run just the first time.
        if (mVoiceRecordFragment.isAdded()) {
            return;
        }
        mVoiceRecordFragment.setOnRecordCompleteListener(new VoiceRecordFragment.OnRecordCompleteListener() {
            @Override
            public void onRecordComplete(int duration, String url, boolean replace) {
                // Recording completion checks the picture rule again before accepting the clip; on
                // success it stores the replace flag, shows the clip, hides the panel and reopens
                // the keyboard.
                boolean hasPic = mMediaAdaper != null && mMediaAdaper.getData().size() > 0 && mMediaAdaper.getData().get(0).mediaType != LocalDeployMediaData.TYPE_ADD;
                if (hasPic) {//加入图片和音频是互斥功能，不能同时存在
                    ToastUtils.show("图片和视频不支持和音频同时上传哦～");
                    return;
                }
                replaceSign = replace;
                hasVoice = true;
                dynamicVoiceView.setData(new DynamicVoiceEntity(duration, url));
                dynamicVoiceView.setVisibility(View.VISIBLE);
                mActionContainer.setVisibility(View.GONE);
                KeyboardUtil.showKeyboard(mContentEt);
                updateSendBtnStatus();
            }
        });
        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.actionContainer, mVoiceRecordFragment).commitAllowingStateLoss();
    }
}
