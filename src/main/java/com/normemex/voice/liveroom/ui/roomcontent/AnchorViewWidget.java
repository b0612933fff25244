/*
 * Shows the host's seat in a live voice room: the avatar or a fixed stealth image, an optional
 * frame, the nickname with a mute marker, a speaking wave and emoji SVGA playback. Most display
 * state comes from the shared RoomManager room state, which updateMuteIcon and showEmptySeat also
 * write. The constructor registers with AudioVolumeManager, so volume reports reach onSpeakVolume
 * and then updateSpeakWave, and it subscribes to three LiveBus channels. Clicks and bus events
 * either post seat events or, after a microphone permission check, call applyMic with the widget's
 * busKey; the response arrives on that same key and leads to joinMic. setRoomViewModel must run
 * before any of these paths.
 */
package com.normemex.voice.liveroom.ui.roomcontent;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.SizeUtils;
import com.opensource.svgaplayer.SVGAImageView;
import com.normemex.voice.arch.mvvm.event.EventKeyFactory;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.utils.AppConfig;
import com.normemex.voice.common.utils.ClickUtils;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.ImageViewHelper;
import com.normemex.voice.common.utils.LifecycleUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.TextStyleUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.common.widget.SpeechInputWaveView;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;
import com.normemex.voice.liveroom.chatutil.LiveRoomHelper2;
import com.normemex.voice.liveroom.data.model.OnlineMicEntity;
import com.normemex.voice.liveroom.data.model.RoomInfoEntity;
import com.normemex.voice.liveroom.data.model.chat.P2RoomMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.SpeakMsgBodyEntity;
import com.normemex.voice.liveroom.mic.manager.HostMicManager;
import com.normemex.voice.liveroom.ui.RoomManager;
import com.normemex.voice.liveroom.ui.RoomViewModel;
import com.normemex.voice.liveroom.ui.headview.ILiveRoomHeadViewListener;
import com.normemex.voice.liveroom.ui.headview.LiveRoomHelper;
import com.normemex.voice.liveroom.widget.svga.EmojSVGAView;
import com.normemex.voice.liveroom.widget.svga.SvgaPlayCallback;

import io.agora.rtc.IRtcEngineEventHandler;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 主播头像显示控件
 */
public class AnchorViewWidget extends FrameLayout implements View.OnClickListener, ILiveRoomHeadViewListener {

    /**
     * Request code handed to EasyPermissions with every microphone prompt this widget shows.
     */
    private static final int RECORD_AUDIO_REQUEST_CODE = 10002;
    /**
     * Generated once per instance in the constructor. It is passed as the key to applyMic and is
     * also observed as a LiveBus channel, so the apply response for this widget comes back on it.
     */
    private String busKey;
    /**
     * Set true once updateSpeakWave starts the wave and false when it hides it; the wave is only
     * started while this is false.
     */
    private boolean waveShowing;
    private RoomViewModel roomViewModel;
    /**
     * Last host entry read from the room state by bindHostOnline or bindRoomInfo.
     */
    private OnlineMicEntity hostMic;
    /**
     * Room whose rid is sent with applyMic and joinMic. setRoomViewModel sets it from the room
     * state and bindRoomInfo replaces it.
     */
    private RoomInfoEntity roomInfo;
    private ImageView muteIcon;
    public ImageView headView;
    private TextView tipText;
    private EmojSVGAView emojView;
    private ImageView borderImage;
    private SpeechInputWaveView waveView;
    private SVGAImageView frameView;
    //是否是隐身
    private int stealth;

    public AnchorViewWidget(Context context) {
        this(context, null);
    }

    public AnchorViewWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorViewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AudioVolumeManager.getInstance().addListener(this);
        initViews();
        // busKey must exist before observeLiveBus subscribes to it. initViews runs first so the
        // views are in place before any handler touches them.
        busKey = EventKeyFactory.generateKey("action");
        observeLiveBus();
    }

    private void observeLiveBus() {
        // If the context yields no lifecycle owner, no channel is observed and the widget never
        // reacts to bus events.
        LifecycleOwner owner = LifecycleUtils.getLifecycleOwner(getContext());
        if (owner == null) return;
        LiveBus.getInstance().with(LiveBusKeys.REAPPLY_HOST_MIC, Boolean.class).observe(owner, new Observer() {

            // A true value on REAPPLY_HOST_MIC applies again with seat argument 0 and busKey;
            // false does nothing.
            public void onAction(Boolean netWorkState) {
                LogUtils.debug("zhongp", "onChanged: ---------------44444----------------------");
                if (netWorkState) {
                    roomViewModel.applyMic(busKey, roomInfo.getRid(), 0);
                }
            }

            @Override
            public void onChanged(Object s) {
                onAction((Boolean) s);
            }
        });
        LiveBus.getInstance().with(busKey, BaseResponse.class).observe(owner, new Observer() {
            @Override
            public void onChanged(Object baseResponse) {
                // Any non-null response on busKey is treated as a successful application.
                onResponse((BaseResponse) baseResponse);
            }

            public void onResponse(BaseResponse s) {
                if (s != null) {
                    LogUtils.info("SSSSSSSSSSSSSS", "主播申请上麦成功");
                    LogUtils.debug("申请上麦成功");
                    // When RTC is ready it joins the mic for the room with argument 1; otherwise
                    // it only enables the microphone through HostMicManager.
                    if (AppConfig.AppCnfSpHelper.getInstance().isRtcReady()) {
                        roomViewModel.joinMic(roomInfo.getRid(), 1);
                    } else {
                        HostMicManager.getInstance().setMicEnabled(true);
                    }
                }
            }
        });
        LiveBus.getInstance().with(EventKeys.HOST_APPLY_MIC, Boolean.class).observe(owner, new Observer() {

            @Override
            public void onChanged(Object o) {
                onPermission((Boolean) o);
            }

            public void onPermission(Boolean isCloseMic) {
                // Only a true value acts, and only for the room owner or host. With RECORD_AUDIO
                // granted it applies at once; otherwise it shows the permission prompt.
                if (isCloseMic && RoomManager.getInstance().getRoomState().getIsRoomOwnerOrHost()) {
                    if (EasyPermissions.hasPermissions(getContext(), getPerList())) {
                        roomViewModel.applyMic(busKey, roomInfo.getRid(), 0);
                    } else {
                        LogUtils.debug("zhongp", "onChanged: ---------------111----------------------");
                        EasyPermissions.requestPermissions((Activity) getContext(), "申请麦克风权限",
                                RECORD_AUDIO_REQUEST_CODE, getPerList());
                    }
                    // Host mic state is reset to 0 whether the application was sent or the prompt
                    // was shown.
                    AppConfig.AppCnfSpHelper.getInstance().setHostMicState(0);
                }
            }
        });
    }

    private void initViews() {
        // Inflates into this FrameLayout, so the child ids below are found on the widget itself.
        LayoutInflater.from(getContext()).inflate(R.layout.live_room_host_view_layout, this);
        headView = findViewById(R.id.civ_head);
        muteIcon = findViewById(R.id.iv_mute);
        emojView = findViewById(R.id.svga);
        tipText = findViewById(R.id.tv_tip);
        borderImage = findViewById(R.id.iv_border);
        frameView = findViewById(R.id.iv_avatar_frame);
        waveView = findViewById(R.id.speech_water_ripple);
        // The whole widget is the click target, handled by onClick.
        setOnClickListener(this);
        // Starts with no compound drawable, which means no mute marker beside the text.
        tipText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

    }

    //设置房间的ViewModel
    public void setRoomViewModel(RoomViewModel roomViewModel) {
        // Takes a snapshot of the room info from the shared room state at this moment;
        // bindRoomInfo later replaces it.
        this.roomViewModel = roomViewModel;
        roomInfo = RoomManager.getInstance().getRoomState().getmRoomInfo();
    }

    /**
     * Returns a new array holding only RECORD_AUDIO, used both for the permission check and for
     * the request.
     */
    public String[] getPerList() {
        String[] perms = {Manifest.permission.RECORD_AUDIO};
        return perms;
    }

    @Override
    public void onClick(View v) {
        // A second click within 1000 ms of the last is ignored.
        if (ClickUtils.isFastClick(v, 1000L)) return;
        // With the host on the mic, a user who is on the host mic or a normal mic gets a stealth
        // or seat event, chosen by the stored stealth value; anyone else gets host info. With no
        // host on the mic, only the owner or host, or a user passing isIdentityThree, may apply.
        if (RoomManager.getInstance().getRoomState().isHostOnMic()) {
            if (RoomManager.getInstance().getRoomState().isSelfOnHostMic() ||
                    RoomManager.getInstance().getRoomState().isSelfOnNormalMic()) {
                if (LiveRoomHelper2.isSeatStateOneAlt(stealth)) {
                    LiveBus.getInstance().postEvent(LiveBusKeys.CLICK_STEALTH_HOST, true);
                } else {
                    LiveBus.getInstance().postEvent(LiveBusKeys.CLICK_HOST_SEAT, RoomManager.getInstance().getRoomState().getHostId());
                }
            } else {
                LiveBus.getInstance().postEvent(LiveBusKeys.SHOW_HOST_INFO, RoomManager.getInstance().getRoomState().getHostOnline());
            }
        } else {
            if (!RoomManager.getInstance().getRoomState().getIsRoomOwnerOrHost() && !LiveRoomHelper2.isIdentityThree()) {
                ToastUtils.show("您不是主持人无法上麦");
                return;
            }
            // With permission granted, applyMic is sent with argument 0, but only when roomInfo is
            // set. Otherwise the system prompt is shown with RECORD_AUDIO_REQUEST_CODE.
            if (EasyPermissions.hasPermissions(getContext(), getPerList())) {
                if (roomInfo != null) {
                    LogUtils.info("SSSSSSSSSSSSSS", "主播申请上麦");
                    roomViewModel.applyMic(busKey, roomInfo.getRid(), 0);
                }
            } else {
                EasyPermissions.requestPermissions((Activity) getContext(), "申请麦克风权限",
                        RECORD_AUDIO_REQUEST_CODE, getPerList());
            }
            // As on the bus path, host mic state goes to 0 after either branch.
            AppConfig.AppCnfSpHelper.getInstance().setHostMicState(0);
        }
    }

    /**
     * A null message leaves everything unchanged. With hasSeat true the host is drawn from the
     * message; otherwise the seat is reset to empty.
     */
    public void updateSeat(P2RoomMsgBodyEntity micMsg, boolean hasSeat) {
        if (micMsg == null) return;
        // Stored before the branch so onClick sees the latest stealth value even when the seat is
        // reset.
        stealth = micMsg.getStealth();
        if (hasSeat) {
            headView.setVisibility(VISIBLE);
            frameView.setVisibility(GONE);
            // A stealth host shows the fixed image and never a frame; frameView was hidden above
            // so an earlier frame does not linger.
            if (LiveRoomHelper2.isSeatStateOneAlt(micMsg.getStealth())) {
                headView.setImageResource(R.mipmap.icon_head_image_shenmiren);
            } else {
                // Loads the avatar at size 150. The frame is shown only when the message carries a
                // non-empty frame URL, and is loaded at 70 dp with the message's ratio.
                ImageLoader.getInstance().loadImage(getContext(), micMsg.getHeadimage(), headView, 150);
                if (!TextUtils.isEmpty(micMsg.getAvatarframe())) {
                    frameView.setVisibility(VISIBLE);
                    ImageViewHelper.loadAvatarFrame(getContext(), micMsg.getAvatarframe(), frameView, SizeUtils.dp2px(70.0F), micMsg.getFrame_ratio());

                }
            }
            tipText.setText(micMsg.getNickname());
            muteIcon.setVisibility(GONE);
            borderImage.setVisibility(GONE);
            // Clears any earlier noble style and resets the colour to white before applying the
            // new style, so a previous host's style does not carry over.
            TextStyleUtils.clearNobleStyle(tipText);
            tipText.setTextColor(Color.WHITE);
            applyNobleStyle(tipText, micMsg.getNoble_id(), micMsg.getStealth());
        } else {
            resetSeatViews();
        }
    }

    /**
     * Draws the same way as updateSeat, but from the host entry in room state, and adds the mute
     * marker from that entry.
     */
    public void bindHostOnline() {
        hostMic = RoomManager.getInstance().getRoomState().getHostOnline();
        headView.setVisibility(VISIBLE);
        if (LiveRoomHelper2.isSeatStateOneAlt(hostMic.getStealth())) {
            headView.setImageResource(R.mipmap.icon_head_image_shenmiren);
            frameView.setVisibility(GONE);
        } else {
            frameView.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(hostMic.getAvatarframe())) {
                frameView.setVisibility(VISIBLE);
                ImageViewHelper.loadAvatarFrame(getContext(), hostMic.getAvatarframe(), frameView, SizeUtils.dp2px(70.0F), hostMic.getFrame_ratio());
            }
            ImageLoader.getInstance().loadImage(getContext(), hostMic.getHeadimage(), headView, 150);
        }
        tipText.setText(hostMic.getNickname());
        muteIcon.setVisibility(GONE);
        borderImage.setVisibility(GONE);
        // isMute 1 shows the marker and any other value clears it; updateMuteIcon also writes the
        // flag into room state.
        updateMuteIcon(hostMic.getIsMute() == 1);
        applyNobleStyle(tipText, hostMic.getNoble_id(), hostMic.getStealth());
    }

    /**
     * First writes the host mute flag to the shared room state, where updateSpeakWave and
     * bindRoomInfo read it. Then it puts the mute drawable to the left of the nickname, or removes
     * it.
     */
    public void updateMuteIcon(boolean isMute) {
        RoomManager.getInstance().getRoomState().setHostMute(isMute);
        if (isMute) {
            tipText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(),
                    R.mipmap.ic_live_room_mic_mute_true2), null, null, null);
        } else {
            tipText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    public void onSpeakVolume(final IRtcEngineEventHandler.AudioVolumeInfo[] speakers) {
        OnlineMicEntity hostOnline = RoomManager.getInstance().getRoomState().getHostOnline();
        if (RoomManager.getInstance().getRoomState().isHostOnMic()) {
            if (speakers.length > 0) {
                for (int i = 0; i < speakers.length; i++) {
                    IRtcEngineEventHandler.AudioVolumeInfo info = speakers[i];
                    // In Agora volume reports, uid 0 stands for the local user.
                    if (info.uid == 0) {
                        //本地用户
                        if (info.vad > 0) {
                            // Speaking is set only when the host entry sits on mic "0" and its uid
                            // is the logged-in user's; a vad of 0 clears it without that check.
                            if (hostOnline != null && hostOnline.getMicNum()
                                    .equals("0") && AppMemContext.getUser().getUid().equals(hostOnline.getUid())) {
                                hostOnline.setSpeak(true);
                            }
                        } else {
                            hostOnline.setSpeak(false);
                        }
                        updateSpeakWave(hostOnline);
                    } else {
                        if (hostOnline.getUid().equals(info.uid + "")) {
                            // Volume above 30 counts as speaking, so 31 shows the wave and 30
                            // hides it.
                            if (info.volume > 30) {
                                hostOnline.setSpeak(true);
                            } else {
                                hostOnline.setSpeak(false);
                            }
                            updateSpeakWave(hostOnline);
                        }
                    }
                }
            } else {
                // An empty report means the host is silent.
                hostOnline.setSpeak(false);
                updateSpeakWave(hostOnline);
            }
        }
    }

    /**
     * Posts to the UI thread of the context, which must be an Activity. An entry with no uid is
     * ignored. The wave starts only if the host is speaking, the host is not muted, and the wave
     * is not already marked shown; every other case hides it and clears the flag.
     */
    private void updateSpeakWave(OnlineMicEntity onlineMic) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (onlineMic == null || TextUtils.isEmpty(onlineMic.getUid())) return;
                if (onlineMic.isSpeak() && !waveShowing && !RoomManager.getInstance().getRoomState().isHostMute()) {
                    if (!waveView.isRunning()) {
                        showWave(waveView, onlineMic.getSex());
                    }
                    waveShowing = true;
                } else {
                    hideWave(waveView);
                    waveShowing = false;
                }
            }
        });
    }

    public void showWave(SpeechInputWaveView speechInputWaveView, int sex) {
        // The colour is fixed white.
        speechInputWaveView.setColor(Color.parseColor("#ffffff"));
        speechInputWaveView.setVisibility(VISIBLE);
        speechInputWaveView.start();
    }

    public void hideWave(SpeechInputWaveView speechInputWaveView) {
        // INVISIBLE rather than GONE keeps the wave's layout space.
        speechInputWaveView.setVisibility(INVISIBLE);
        speechInputWaveView.stop();
    }

    public void playEmoj(final SpeakMsgBodyEntity speakMsg) {
        // The finish callback is set before playback of the source URL starts, so result handling
        // runs when the animation ends.
        emojView.setSvgaPlayCallback(new SvgaPlayCallback() {
            @Override
            public void onFinished() {
                // Type 1 emojis carry a result. Ids 12, 2 and 31 draw the dice, caiquan and ball
                // result as the view background. The result is then posted on EMOJ_RESULT with the
                // sender uid, and the background is cleared 1000 ms later. Other types clear the
                // background right away.
                if (speakMsg.emoj.getType() == 1) {
                    if (speakMsg.emoj.getId() == 12) {
                        emojView.setBackgroundResource(LiveRoomHelper.getDiceResult(getContext(), speakMsg.emoj.getResult()));
                    }
                    if (speakMsg.emoj.getId() == 2) {
                        emojView.setBackgroundResource(LiveRoomHelper.getCaiquanResult(getContext(), speakMsg.emoj.getResult()));
                    }
                    if (speakMsg.emoj.getId() == 31) {
                        emojView.setBackgroundResource(LiveRoomHelper.getBallResult(getContext(), speakMsg.emoj.getResult()));
                    }
                    OnlineMicEntity onlineMicEntity = new OnlineMicEntity();
                    onlineMicEntity.setUid(speakMsg.sender.getUid());
                    onlineMicEntity.setResult(speakMsg.emoj.getResult());
                    onlineMicEntity.setType(speakMsg.emoj.getType());
                    LiveBus.getInstance().postEvent(LiveBusKeys.EMOJ_RESULT, onlineMicEntity);
                    // This Handler is bound to the looper of the thread running onFinished.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emojView.setBackgroundResource(0);
                        }
                    }, 1000);
                } else {
                    emojView.setBackgroundResource(0);
                }
            }

            @Override
            public void onCancelled() {

            }
        });
        emojView.play(speakMsg.emoj.getSource_url());
    }

    public void bindRoomInfo(RoomInfoEntity roomInfo) {
        // Stores roomInfo for later applyMic and joinMic calls, then draws from room state: the
        // host seat when the host is on the mic, otherwise the empty seat.
        this.roomInfo = roomInfo;
        if (RoomManager.getInstance().getRoomState().isHostOnMic()) {
            hostMic = RoomManager.getInstance().getRoomState().getHostOnline();
            headView.setVisibility(VISIBLE);
            if (LiveRoomHelper2.isSeatStateOneAlt(hostMic.getStealth())) {
                headView.setImageResource(R.mipmap.icon_head_image_shenmiren);
                frameView.setVisibility(GONE);
            } else {
                ImageLoader.getInstance().loadImage(getContext(), hostMic.getHeadimage(), headView, 150);
                // The frame is loaded only when a URL is set; frameView visibility is not changed
                // here.
                if (!TextUtils.isEmpty(hostMic.getAvatarframe())) {
                    ImageViewHelper.loadAvatarFrame(getContext(), hostMic.getAvatarframe(), frameView, SizeUtils.dp2px(70.0F), hostMic.getFrame_ratio());
                }
            }
            tipText.setText(hostMic.getNickname());
            muteIcon.setVisibility(GONE);
            borderImage.setVisibility(GONE);
            // The mute marker is read from room state rather than from the host entry.
            if (RoomManager.getInstance().getRoomState().isHostMute()) {
                tipText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(),
                        R.mipmap.ic_live_room_mic_mute_true2), null, null, null);
            } else {
                tipText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            applyNobleStyle(tipText, hostMic.getNoble_id(), hostMic.getStealth());
        } else {
            updateSeat(null, false);
            // resetSeatViews draws the empty seat, since updateSeat returns at once for a null
            // message.
            resetSeatViews();
        }
    }

    /**
     * Only a non-stealth user (stealth 0) with noble id 6 or above is styled. Ids 6 and 7 get a
     * colour from getNobleColor; 8 and above get the full TextStyleUtils style. Example: id 7
     * colours the text, id 9 styles it, and id 5 or any non-zero stealth leaves it unchanged.
     */
    public void applyNobleStyle(TextView text, int nobileId, int stealth) {
        if (stealth == 0 && nobileId >= 6) {
            if (nobileId == 6 || nobileId == 7) {
                text.setTextColor(getContext().getResources().getColor(TextStyleUtils.getNobleColor(nobileId)));
            } else {
                TextStyleUtils.applyNobleStyle(text);
            }
        }
    }

    /**
     * Turns the host microphone off and marks the host off the mic in room state before resetting
     * the views, so later volume reports skip the host seat.
     */
    public void showEmptySeat() {
        HostMicManager.getInstance().setMicEnabled(false);
        RoomManager.getInstance().getRoomState().setHostOnMic(false);
        resetSeatViews();
    }

    /** The empty seat: no head or frame, "点击上麦", the mute icon and border back, no wave. */
    private void resetSeatViews() {
        // Noble style is cleared first and the colour is reset to white at the end, so nothing of
        // an earlier host's style stays.
        TextStyleUtils.clearNobleStyle(tipText);
        headView.setVisibility(GONE);
        frameView.setVisibility(GONE);
        tipText.setText("点击上麦");
        muteIcon.setVisibility(VISIBLE);
        borderImage.setVisibility(VISIBLE);
        tipText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        muteIcon.setBackgroundResource(R.mipmap.ic_live_room_no_mute);
        hideWave(waveView);
        tipText.setTextColor(Color.WHITE);
    }
}
