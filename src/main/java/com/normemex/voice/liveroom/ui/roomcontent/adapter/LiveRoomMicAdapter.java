/*
 * Binds the grid of mic seats in a live room: each OnlineMicEntity becomes one item, shown either
 * as an empty or locked seat or as an occupied seat with avatar, frame, nickname style, mute icon,
 * speaking wave and a formatted hotprice. Full binds go from convert to bindMicItem, and
 * notifyItemChanged payloads 1, 2 and 3 take the lighter paths in bindPayload. The setters and
 * socket handlers push game state into shared fields (micStatus, hatStatus, grabHatInfo,
 * mvpHatInfo, heartResultEntity, heartCount), every bind reads those fields, and so most setters
 * end with a refresh. Full-width SVGA effects play through two GrabHatSvgaQueue instances whose
 * views are created lazily in the parent of parentAnchorView, so setParentAnchorView must be
 * called before any effect can appear. Server mic numbers 1 to 8 run in a different order from
 * adapter positions 0 to 7: mirrorMicNum maps a server number to a position, and
 * LiveRoomHelper2.convertToServerType is used for the opposite lookup.
 */
package com.normemex.voice.liveroom.ui.roomcontent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.utils.AppConfig;
import com.normemex.voice.common.utils.ImageViewHelper;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.NumberFormatUtils;
import com.normemex.voice.common.utils.ScreenUtils;
import com.normemex.voice.common.utils.TextStyleUtils;
import com.normemex.voice.common.widget.SpeechInputWaveView;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.GrabHatSvgaQueue;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;
import com.normemex.voice.liveroom.chatutil.LiveRoomHelper2;
import com.normemex.voice.liveroom.chatutil.SvgaCacheUtils;
import com.normemex.voice.liveroom.data.model.HeartResultEntity;
import com.normemex.voice.liveroom.data.model.HeartResultSvgaEntity;
import com.normemex.voice.liveroom.data.model.MicEntity;
import com.normemex.voice.liveroom.data.model.MicLockStatusEntity;
import com.normemex.voice.liveroom.data.model.OnlineMicEntity;
import com.normemex.voice.liveroom.data.model.chat.GrabHatInfoBodyEntity;
import com.normemex.voice.liveroom.ui.beckoning.BeckoningHelper;
import com.normemex.voice.liveroom.ui.RoomManager;
import com.normemex.voice.liveroom.ui.headview.LiveRoomHelper;
import com.normemex.voice.liveroom.ui.teampk.PkHelper;
import com.normemex.voice.liveroom.widget.svga.EmojSVGAView;
import com.normemex.voice.liveroom.widget.svga.SvgaPlayCallback;

import java.io.File;
import java.util.List;

/**
 * 麦位列表Adapter（基于BaseQuickAdapter）
 */
public class LiveRoomMicAdapter extends BaseQuickAdapter<OnlineMicEntity,BaseViewHolder> {

    private static final String TAG = "LiveRoomMicAdapter";
    /**
     * Message code handled by countdownHandler; only messages with this what reach
     * onCountdownTick.
     */
    private static final int MSG_COUNTDOWN = 1;

    private Context context;
    /**
     * Seconds left before the heart results play. updateMicStatus(3) resets it to 5, each
     * countdown tick lowers it by one, and the results play on the first tick that finds it at 0.
     */
    private int countdownSeconds = 5;

    // 麦位锁定列表
    private List<MicLockStatusEntity> micLockList;
    /**
     * Supplies the four effect SVGA URLs used by playHeartEffect; when it is null the queued
     * entity carries names, levels and mic numbers but no SVGA path.
     */
    private HeartResultSvgaEntity svgaConfig;

    // 状态常量
    private static final int MODE_NONE = 0;
    /**
     * MODE_GRAB hides heart result badges in updateHatDecor and is required by onHatUserLeave;
     * MODE_HEART turns on the heart-count badge and the host-view result badge. micStatus can also
     * be 3, which has no named constant here and drives the countdown and the effect and
     * broken-heart badges.
     */
    private static final int MODE_GRAB = 1;
    private static final int MODE_HEART = 2;

    // 状态
    private int micStatus;
    /**
     * Status of the MVP hat game; a non-zero value here, like a non-zero micStatus, switches seat
     * number colours from the occupant's sex to the fixed per-position scheme of updateMicColor.
     */
    private int hatStatus;
    private boolean mvpEnabled;
    /**
     * While true, occupied seats hide their avatar frame and draw grab-hat decor; MVP decor is
     * drawn only while this is false and mvpEnabled is true.
     */
    private boolean grabHatEnabled;

    // 数据
    private GrabHatInfoBodyEntity grabHatInfo;
    private GrabHatInfoBodyEntity mvpHatInfo;
    /**
     * Per-mic heart results; null hides the result badges and makes playHeartResults do nothing.
     */
    private HeartResultEntity heartResultEntity;
    /**
     * Count drawn on the local user's own seat in MODE_HEART: 1 to 4 uses the woman badge, above 4
     * the man badge, and 0 shows none.
     */
    private int heartCount;

    // SVGA
    private SVGAImageView mvpSvgaView;
    /**
     * Full-size overlay created by attachMvpSvga or attachMvpSvgaChecked; MVP, heart-effect and
     * failure animations all queue on mvpSvgaController, and both are created together, so each
     * enqueue checks both.
     */
    private SVGAImageView heartSvgaView;
    private GrabHatSvgaQueue mvpSvgaController;
    /**
     * Banner queue created with heartSvgaView by initHeartSvga and emptied by resetState.
     */
    private GrabHatSvgaQueue heartSvgaController;
    /**
     * Its parent must be a RelativeLayout, because both overlays are added there; while this is
     * null no overlay is created and every enqueue is skipped.
     */
    private View parentAnchorView;

    // 帽子SVGA缓存
    private SparseArray<String> svgaUrlCache = new SparseArray<>(8);
    private boolean pendingRefresh;

    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that constructs
     * the adapter, and onCountdownTick runs on that thread.
     */
    public Handler countdownHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == MSG_COUNTDOWN) {
                onCountdownTick();
            }
        }
    };

    /**
     * Every seat uses this one item layout, and the list starts with no data; context is kept for
     * resources, image loading and overlay creation.
     */
    public LiveRoomMicAdapter(Context context) {
        super(R.layout.room_live_meny_mic_position, null);
        this.context = context;
    }

    public HeartResultSvgaEntity getSvgaConfig() {
        return svgaConfig;
    }

    public void setSvgaConfig(HeartResultSvgaEntity svgaConfig) {
        this.svgaConfig = svgaConfig;
    }

    /**
     * Stores the list without a refresh; use setMicLockListAndRefresh when visible seats must
     * redraw. The list is read on each empty-seat bind, so later changes to it show up on the next
     * bind.
     */
    public void setMicLockList(List<MicLockStatusEntity> micLockList) {
        this.micLockList = micLockList;
    }

    /**
     * Full bind path: BaseQuickAdapter reaches this from super.onBindViewHolder when there is no
     * payload.
     */
    @Override
    protected void convert(BaseViewHolder helper, OnlineMicEntity item) {
        bindMicItem(helper, item);
    }

    /**
     * Overrides the payload variant so that a partial update reaches convert only when its payload
     * list is empty.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> paloadios) {
        bindPayload(holder, position, paloadios);
    }

    /**
     * Only the first payload is read, and it is cast to Integer, so callers must post Integer
     * codes: 1 replays the emoji SVGA, 2 refreshes the mute icon and speaking wave, and 3
     * refreshes hotprice and hat and heart decor. Any other Integer changes nothing.
     */
    public void bindPayload(BaseViewHolder helper, int position, List<Object> paloadios) {
        if (paloadios.isEmpty()) {
            // With no payload this falls back to a full bind, which ends in convert and
            // bindMicItem.
            super.onBindViewHolder(helper, position);
        } else {
            EmojSVGAView svgaView = helper.getView(R.id.csv_svga);
            SpeechInputWaveView speechInputWaveView = helper.getView(R.id.speech_water_ripple);
            // Looks up the entity by position in getData(), so the position must still index the
            // current list.
            final OnlineMicEntity recode = getData().get(position);
            Integer o = (Integer) paloadios.get(0);
            switch (o) {
                case 1:
                    // isStart works as a one-shot request: it is cleared just before startPlay, so
                    // a later payload 1 without a new request takes the else branch and stops the
                    // animation.
                    if (recode.isStart()) {
                        svgaView.setVisibility(View.VISIBLE);
                        svgaView.setSvgaPlayCallback(new SvgaPlayCallback() {
                            @Override
                            public void onPlayFinished() {
                                // Clearing source_url and the start flag leaves no pending
                                // animation for the next full or payload bind to see.
                                recode.setSource_url(null);
                                recode.setStart(false);
                                // For type 1 items the id picks which LiveRoomHelper method maps
                                // getResult() to a background: ids 12, 2 and 31 are handled, and
                                // other ids set no background but still post the result.
                                if (recode.getType() == 1) {
                                    if (recode.getId() == 12) {
                                        svgaView.setBackgroundResource(LiveRoomHelper.getDiceResult(context, recode.getResult()));
                                    }
                                    if (recode.getId() == 2) {
                                        svgaView.setBackgroundResource(LiveRoomHelper.getCaiquanResult(context, recode.getResult()));
                                    }
                                    if (recode.getId() == 31) {
                                        svgaView.setBackgroundResource(LiveRoomHelper.getBallResult(context, recode.getResult()));
                                    }
                                    // Listeners on EMOJI_GAME_RESULT get the entity once its
                                    // result is drawn; a Handler on the callback's thread then
                                    // clears the background after 1000 ms.
                                    LiveBus.getInstance().post(LiveBusKeys.EMOJI_GAME_RESULT, recode);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            svgaView.setBackgroundResource(0);
                                        }
                                    }, 1000);
                                } else {
                                    svgaView.setBackgroundResource(0);
                                }
                            }

                            @Override
                            public void onPlayFailed() {
                                // A failed play only resets the flag; source_url stays as it was.
                                recode.setStart(false);
                            }
                        });
                        recode.setStart(false);
                        svgaView.startPlay(recode.getSource_url());
                    } else {
                        svgaView.stopPlay();
                        svgaView.setBackgroundResource(0);
                    }
                    break;
                case 2:
                    TextView tv_nice_name_2 = helper.getView(R.id.tv_nice_name);
                    // Uses the same mute drawable as bindMicItem, so payload 2 and a full bind
                    // look the same.
                    if (recode.getIsMute() == 1) {
                        tv_nice_name_2.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.ic_live_room_mic_mute_true2), null, null, null);
                    } else {
                        tv_nice_name_2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                    // An empty uid marks an empty seat: the wave is hidden and its animation state
                    // is not changed.
                    if (TextUtils.isEmpty(recode.getUid())) {
                        speechInputWaveView.setVisibility(View.INVISIBLE);
                    } else {
                        speechInputWaveView.setVisibility(View.VISIBLE);
                        updateSpeechWaveColor(position, recode, speechInputWaveView);
                        // The wave runs only while the user speaks and is not muted (isMute 1
                        // means muted); the isRunning check keeps repeated speaking updates from
                        // restarting it.
                        if (recode.isSpeak() && recode.getIsMute() != 1) {
                            if (!speechInputWaveView.isRunning()) {
                                startSpeechWave(speechInputWaveView, recode.getSex());
                            }
                        } else {
                            stopSpeechWave(speechInputWaveView);
                        }
                    }
                    break;
                case 3:
                    SVGAImageView svgaHat3 = helper.getView(R.id.svga_hat);
                    TextView tvWoman3 = helper.getView(R.id.tv_woman_level);
                    TextView tvMan3 = helper.getView(R.id.tv_man_level);
                    ImageView ivBg3 = helper.getView(R.id.iv_result_bg);
                    TextView tvResultNum3 = helper.getView(R.id.tv_result_num);
                    ((TextView) helper.getView(R.id.tv_money_num)).setText(formatMoney((int) recode.getHotprice()));
                    // Passing isFromHolder false lets updateHatDecor keep a hat SVGA when the
                    // cache already holds the same URL for this position.
                    updateHatDecor(recode, svgaHat3, tvWoman3, tvMan3, ivBg3, tvResultNum3, position, false);
                    break;
            }
        }
    }

    /**
     * Holders are recycled, so both branches reset each view they don't set, and no decor carries
     * over from the seat the view showed before. An empty uid marks an empty seat.
     */
    protected void bindMicItem(BaseViewHolder helper, OnlineMicEntity recode) {
        ImageView ivHead = helper.getView(R.id.iv_mic_head);
        SVGAImageView ivAvatarFrame = helper.getView(R.id.iv_avatar_frame);
        ivAvatarFrame.setVisibility(View.GONE);
        ImageView ivBorder = helper.getView(R.id.iv_border);
        TextView tvmicWeNum = helper.getView(R.id.tv_default_mic);
        TextView tvMicNum = helper.getView(R.id.iv_sex);
        ConstraintLayout cl_money_num = helper.getView(R.id.cl_money_num);
        TextView tvNiceName = helper.getView(R.id.tv_nice_name);
        TextView tvMoneyNum = helper.getView(R.id.tv_money_num);
        ImageView iv_lock_mic = helper.getView(R.id.iv_lock_mic);
        ImageView iv_result_bg = helper.getView(R.id.iv_result_bg);
        TextView tv_result_num = helper.getView(R.id.tv_result_num);
        ImageView ivHat = helper.getView(R.id.iv_hat);
        TextView tvWoman = helper.getView(R.id.tv_woman_level);
        TextView tvMan = helper.getView(R.id.tv_man_level);
        SVGAImageView svgaHat = helper.getView(R.id.svga_hat);

        // The adapter position decides both the mic number shown and the colour scheme chosen
        // during a game.
        int position = helper.getAdapterPosition();
        SpeechInputWaveView wave = helper.getView(R.id.speech_water_ripple);

        if (TextUtils.isEmpty(recode.getUid())) {
            // With no game active, empty seats keep whatever number colours the view already has;
            // during a game the per-position colours apply.
            if (micStatus != MODE_NONE || hatStatus != MODE_NONE) {
                updateMicColor(position, tvMicNum, wave);
            }
            cl_money_num.setVisibility(View.INVISIBLE);
            ivHat.setVisibility(View.GONE);
            tvWoman.setVisibility(View.GONE);
            tvMan.setVisibility(View.GONE);
            svgaHat.clearAnimation();
            svgaHat.setImageDrawable(null);
            svgaHat.setVisibility(View.GONE);
            wave.setVisibility(View.INVISIBLE);
            iv_result_bg.setVisibility(View.GONE);
            tv_result_num.setVisibility(View.GONE);
            iv_lock_mic.setVisibility(View.GONE);
            ivHead.setVisibility(View.GONE);
            ivBorder.setVisibility(View.VISIBLE);
            tvNiceName.setText(context.getString(R.string.room_live_mic_position_default));
            TextStyleUtils.clearNobleStyle(tvNiceName);
            // -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
            tvNiceName.setTextColor(-1);
            ivHead.setAlpha(1f);
            tvmicWeNum.setVisibility(View.VISIBLE);
            tvNiceName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // Empty seats show the server mic number for this position.
            tvmicWeNum.setText("" + LiveRoomHelper2.convertToServerType(position));
            // Runs after iv_lock_mic was hidden above, so the lock shows only when the current
            // list marks this seat as locked; otherwise the number stays visible.
            updateLockState(position, tvmicWeNum, iv_lock_mic);
        } else {
            LogUtils.debug("mmmic", "gone ---------");
            ivHat.setVisibility(View.GONE);
            tvWoman.setVisibility(View.GONE);
            tvMan.setVisibility(View.GONE);
            ivHead.setVisibility(View.VISIBLE);
            ivBorder.setVisibility(View.GONE);
            iv_lock_mic.setVisibility(View.GONE);
            svgaHat.clearAnimation();
            svgaHat.setImageDrawable(null);
            svgaHat.setVisibility(View.GONE);
            cl_money_num.setVisibility(View.VISIBLE);
            tvmicWeNum.setVisibility(View.GONE);
            // Occupied seats show the mic number on the small badge instead of the large
            // empty-seat label.
            tvMicNum.setText("" + LiveRoomHelper2.convertToServerType(position));
            // Outside any game the badge colours follow the occupant's sex (1 uses the man style,
            // every other value the woman style); during a game they follow the seat position.
            if (micStatus == MODE_NONE && hatStatus == MODE_NONE) {
                if (recode.getSex() == 1) {
                    tvMicNum.setBackgroundResource(R.mipmap.live_room_mic_position_man);
                    tvMicNum.setTextColor(context.getResources().getColor(R.color.room_color_4C32EF));
                } else {
                    tvMicNum.setTextColor(context.getResources().getColor(R.color.room_color_EF5256));
                    tvMicNum.setBackgroundResource(R.mipmap.live_room_mic_position_woman);
                }
            } else {
                updateMicColor(position, tvMicNum, wave);
            }
            wave.setColor(Color.parseColor("#ffffff"));
            if (recode.getIsMute() == 1) {
                tvNiceName.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.ic_live_room_mic_mute_true2), null, null, null);
            } else {
                tvNiceName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // An occupant for whom isSeatStateOneAlt returns true gets a fixed head image, the
            // fixed name 神秘人, no frame and no noble style, whatever their real data holds.
            if (LiveRoomHelper2.isSeatStateOneAlt(recode.getStealth())) {
                ivHead.setImageResource(R.mipmap.icon_head_image_shenmiren);
            } else if (!TextUtils.isEmpty(recode.getHeadimage())) {
                ImageLoader.getInstance().loadAvatar(context, recode.getHeadimage(), ivHead, 150);
            } else {
                ivHead.setImageDrawable(null);
            }
            if (!TextUtils.isEmpty(recode.getAvatarframe())) {
                if (LiveRoomHelper2.isSeatStateOneAlt(recode.getStealth())) {
                    ivAvatarFrame.setVisibility(View.GONE);
                } else {
                    ivAvatarFrame.setVisibility(View.VISIBLE);
                    // The frame is loaded at a size of 70 dp and scaled with the item's
                    // frame_ratio.
                    ImageViewHelper.loadImageWithRatio(context, recode.getAvatarframe(), ivAvatarFrame, SizeUtils.dp2px((float) 70), recode.getFrame_ratio());
                }
            }
            if (LiveRoomHelper2.isSeatStateOneAlt(recode.getStealth())) {
                tvNiceName.setText("神秘人");
                TextStyleUtils.clearNobleStyle(tvNiceName);
                tvNiceName.setTextColor(-1);
            } else {
                tvNiceName.setText(recode.getNickname());
                int noble_id = recode.getNoble_id();
                // Noble styling applies only when stealth is exactly 0 and noble_id is at least 6:
                // ids 6 and 7 get a plain colour from getNobleColorRes, and higher ids get the
                // full noble style; for example noble_id 8 calls applyNobleStyle and noble_id 5
                // gets plain white.
                if (recode.getStealth() == 0 && noble_id >= 6) {
                    if (noble_id == 6 || noble_id == 7) {
                        TextStyleUtils.clearNobleStyle(tvNiceName);
                        tvNiceName.setTextColor(context.getResources().getColor(TextStyleUtils.getNobleColorRes(noble_id)));
                    } else {
                        TextStyleUtils.applyNobleStyle(tvNiceName);
                    }
                } else {
                    TextStyleUtils.clearNobleStyle(tvNiceName);
                    tvNiceName.setTextColor(-1);
                }
            }
            // For example, a hotprice of 123456.7 is truncated to 123456 and falls in
            // formatMoney's 万 range.
            tvMoneyNum.setText(formatMoney((int) recode.getHotprice()));
            // Grab-hat mode hides the avatar frame so the hat can take its place; isFromHolder
            // true forces a fresh SVGA parse because the recycled view may hold another seat's
            // animation.
            if (grabHatEnabled) {
                if (!TextUtils.isEmpty(recode.getAvatarframe())) {
                    ivAvatarFrame.setVisibility(View.GONE);
                }
                updateHatDecor(recode, svgaHat, tvWoman, tvMan, iv_result_bg, tv_result_num, position, true);
            }
            // MVP decor is drawn only while grab-hat mode is off, so the two hat kinds never show
            // together on one bind.
            if (!grabHatEnabled && mvpEnabled) {
                if (!TextUtils.isEmpty(recode.getAvatarframe())) {
                    ivAvatarFrame.setVisibility(View.GONE);
                }
                updateMvpDecor(recode, ivHat, tvWoman);
            }
        }
    }

    /**
     * Linear scan over the whole list; more than one matching entry just sets the same state
     * again. Nothing is hidden here, so callers must reset the lock icon first.
     */
    private void updateLockState(int position, TextView tvmicWeNum, ImageView iv_lock_mic) {
        if (micLockList == null) return;
        for (int i = 0; i < micLockList.size(); i++) {
            MicLockStatusEntity entity = micLockList.get(i);
            if (entity.getMicNum() == LiveRoomHelper2.convertToServerType(position) && entity.getLock_status() == 1) {
                iv_lock_mic.setVisibility(View.VISIBLE);
                tvmicWeNum.setVisibility(View.GONE);
            }
        }
    }

    private void updateMicColor(int position, TextView tvMicNum, SpeechInputWaveView wave) {
        // Positions 0, 1, 4 and 5 are what mirrorMicNum returns for server mics 1 to 4, and they
        // get the woman style; positions 2, 3, 6 and 7 get the man style.
        if (position == 0 || position == 1 || position == 4 || position == 5) {
            tvMicNum.setTextColor(context.getResources().getColor(R.color.room_color_EF5256));
            tvMicNum.setBackgroundResource(R.mipmap.live_room_mic_position_woman);
            wave.setColor(Color.parseColor("#ffffff"));
        } else {
            tvMicNum.setBackgroundResource(R.mipmap.live_room_mic_position_man);
            tvMicNum.setTextColor(context.getResources().getColor(R.color.room_color_4C32EF));
            wave.setColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Draws three layers for one seat: the grab hat (only on the positions of the up or down max
     * mic), the heart-count badge for the local user, and the per-mic heart result badge. Later
     * steps can overwrite iv_result_bg and tv_result_num set by earlier ones, so their order
     * decides what shows.
     */
    private void updateHatDecor(OnlineMicEntity recode, SVGAImageView svgaHat, TextView tvWoman, TextView tvMan,
                                ImageView iv_result_bg, TextView tv_result_num, int position, boolean isFromHolder) {
        if (grabHatInfo != null) {
            // mirrorMicNum turns the server mic numbers stored in grabHatInfo into adapter
            // positions; for example, an up max mic of 3 matches position 4.
            if (mirrorMicNum(grabHatInfo.getUpMaxMicNum()) == position || mirrorMicNum(grabHatInfo.getDownMaxMicNum()) == position) {
                svgaHat.setVisibility(View.VISIBLE);
                // Up side: the mic must be 1 to 4, the uid positive and equal to this seat's
                // occupant, so a mic number left over for a user who moved draws no hat.
                if (grabHatInfo.getUpMaxMicNum() > 0 && grabHatInfo.getUpMaxMicNum() < 5 && grabHatInfo.getUpMaxUid() > 0 && String.valueOf(grabHatInfo.getUpMaxUid()).equals(recode.getUid())) {
                    LogUtils.debug("mmmic", "gone ----女帽子-----");
                    GradientDrawable drawable = BeckoningHelper.getUpLevelBackground(grabHatInfo);
                    String content = BeckoningHelper.getUpLevelText(grabHatInfo);
                    // Grades 0 to 4 use a static drawable, and a resource id of -1 leaves the
                    // image unchanged; any other grade loads an animated SVGA URL.
                    if (grabHatInfo.getUpMaxHatGrade() >= 0 && grabHatInfo.getUpMaxHatGrade() < 5) {
                        int resourceId = BeckoningHelper.getUpHatResId(grabHatInfo);
                        if (resourceId != -1) {
                            LogUtils.debug(TAG, "设置女帽子-----" + position);
                            svgaHat.setImageResource(resourceId);
                        }
                    } else {
                        String svga = BeckoningHelper.getUpHatSvga(grabHatInfo);
                        // Parses again only when a full bind forces it or when the cached URL for
                        // this position is missing or different; a payload 3 with the same URL
                        // keeps the running animation.
                        if (isFromHolder || svgaUrlCache.get(position) == null || !svgaUrlCache.get(position).equals(svga)) {
                            svgaHat.clearAnimation();
                            svgaHat.setVisibility(View.VISIBLE);
                            SVGAParser svgaParser = new SVGAParser(context);
                            if (!TextUtils.isEmpty(svga)) {
                                svgaParser.parse(svga, new SVGAParser.ParseCompletion() {
                                    @Override
                                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                                        SVGADrawable svgaDrawable = new SVGADrawable(svgaVideoEntity);
                                        svgaHat.setImageDrawable(svgaDrawable);
                                        svgaHat.startAnimation();
                                        // The cache is written only after the drawable is set, and
                                        // onError does nothing, so after a failed parse the next
                                        // bind tries again.
                                        svgaUrlCache.put(position, svga);
                                    }

                                    @Override
                                    public void onError() {
                                    }
                                });
                            }
                        }
                    }
                    // The level label replaces the man label, and nothing is shown unless both the
                    // text and the background exist.
                    if (!TextUtils.isEmpty(content) && drawable != null) {
                        tvWoman.setText(content);
                        tvWoman.setBackground(drawable);
                        tvWoman.setVisibility(View.VISIBLE);
                        tvMan.setVisibility(View.GONE);
                    }
                }
                // Down side: the mic must be above 4 and its uid must match the occupant;
                // otherwise it works like the up branch, but the label goes to tvMan.
                if (grabHatInfo.getDownMaxMicNum() > 0 && grabHatInfo.getDownMaxMicNum() > 4 && grabHatInfo.getDownMaxUid() > 0 && String.valueOf(grabHatInfo.getDownMaxUid()).equals(recode.getUid())) {
                    LogUtils.debug("mmmic", "gone ----男帽子-----");
                    GradientDrawable drawable = BeckoningHelper.getDownLevelBackground(grabHatInfo);
                    String content = BeckoningHelper.getDownLevelText(grabHatInfo);
                    String svga = BeckoningHelper.getDownHatSvga(grabHatInfo);
                    if (grabHatInfo.getDownMaxHatGrade() >= 0 && grabHatInfo.getDownMaxHatGrade() < 5) {
                        int resourceId = BeckoningHelper.getDownHatResId(grabHatInfo);
                        if (resourceId != -1) {
                            LogUtils.debug(TAG, "设置男帽子-----" + position);
                            svgaHat.setImageResource(resourceId);
                        }
                    } else if (isFromHolder || svgaUrlCache.get(position) == null || !svgaUrlCache.get(position).equals(svga)) {
                        svgaHat.clearAnimation();
                        svgaHat.setVisibility(View.VISIBLE);
                        SVGAParser svgaParser = new SVGAParser(context);
                        if (!TextUtils.isEmpty(svga)) {
                            svgaParser.parse(svga, new SVGAParser.ParseCompletion() {
                                @Override
                                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                                    SVGADrawable svgaDrawable = new SVGADrawable(svgaVideoEntity);
                                    svgaHat.setImageDrawable(svgaDrawable);
                                    svgaHat.startAnimation();
                                    svgaUrlCache.put(position, svga);
                                }

                                @Override
                                public void onError() {
                                }
                            });
                        }
                    }
                    if (!TextUtils.isEmpty(content) && drawable != null) {
                        tvMan.setText(content);
                        tvMan.setBackground(drawable);
                        tvMan.setVisibility(View.VISIBLE);
                        tvWoman.setVisibility(View.GONE);
                    }
                }
            } else {
                // Seats that hold neither max mic lose any hat drawable; the hat view's visibility
                // stays as bindMicItem left it.
                svgaHat.clearAnimation();
                svgaHat.setImageDrawable(null);
            }
        }
        // Without heart results the badges are hidden first; the heart-count step below can show
        // them again.
        if (heartResultEntity == null) {
            iv_result_bg.setVisibility(View.GONE);
            tv_result_num.setVisibility(View.GONE);
        }
        // The heart-count badge is shown only to a local user who is on a normal mic, and only on
        // that user's own seat.
        if (RoomManager.getInstance().getRoomInfo().isSelfOnNormalMic() && micStatus == MODE_HEART && !TextUtils.isEmpty(recode.getUid())) {
            // For example, heartCount 3 shows the woman badge labelled 3 in red, heartCount 6 the
            // man badge labelled 6 in blue, and 0 hides both views.
            if (heartCount > 0 && heartCount < 5 && AppMemContext.getUser().getUid().equals(recode.getUid())) {
                iv_result_bg.setImageResource(R.mipmap.icon_select_heart_woman);
                tv_result_num.setText(String.valueOf(heartCount));
                tv_result_num.setTextColor(Color.parseColor("#EF5256"));
                iv_result_bg.setVisibility(View.VISIBLE);
                tv_result_num.setVisibility(View.VISIBLE);
            } else if (heartCount > 0 && heartCount > 4 && AppMemContext.getUser().getUid().equals(recode.getUid())) {
                iv_result_bg.setImageResource(R.mipmap.icon_select_heart_man);
                tv_result_num.setText(String.valueOf(heartCount));
                tv_result_num.setTextColor(Color.parseColor("#4E5EE3"));
                iv_result_bg.setVisibility(View.VISIBLE);
                tv_result_num.setVisibility(View.VISIBLE);
            } else {
                iv_result_bg.setVisibility(View.GONE);
                tv_result_num.setVisibility(View.GONE);
            }
        }
        // findMicEntity picks the result for this seat's server mic number; it may be null, and
        // each check below tests for that.
        int serverMicNum = LiveRoomHelper2.convertToServerType(position);
        MicEntity microEntity = BeckoningHelper.findMicEntity(heartResultEntity, serverMicNum);
        // Result badges need both an active mode and a result entity.
        if (micStatus != MODE_NONE && heartResultEntity != null) {
            if (micStatus == MODE_GRAB) {
                iv_result_bg.setVisibility(View.GONE);
                tv_result_num.setVisibility(View.GONE);
            }
            // Host view in MODE_HEART: the badge goes on the seat whose occupant matches this
            // entity's dstMicUid and is labelled with dstMicNum; for example, dstMicNum 2 gives a
            // woman heart labelled 2, dstMicNum 7 a man heart labelled 7, and 0 hides it.
            if (RoomManager.getInstance().getRoomInfo().isSelfOnHostMic() && micStatus == MODE_HEART && microEntity != null && !TextUtils.isEmpty(recode.getUid()) && recode.getUid().equals(String.valueOf(microEntity.getDstMicUid()))) {
                if (microEntity.getDstMicNum() > 0 && microEntity.getDstMicNum() < 5) {
                    iv_result_bg.setImageResource(R.mipmap.icon_heart_woman);
                    tv_result_num.setText(String.valueOf(microEntity.getDstMicNum()));
                    tv_result_num.setTextColor(Color.parseColor("#EF5256"));
                    iv_result_bg.setVisibility(View.VISIBLE);
                    tv_result_num.setVisibility(View.VISIBLE);
                } else if (microEntity.getDstMicNum() > 4) {
                    iv_result_bg.setImageResource(R.mipmap.icon_heart_man);
                    tv_result_num.setText(String.valueOf(microEntity.getDstMicNum()));
                    tv_result_num.setTextColor(Color.parseColor("#4E5EE3"));
                    iv_result_bg.setVisibility(View.VISIBLE);
                    tv_result_num.setVisibility(View.VISIBLE);
                } else {
                    iv_result_bg.setVisibility(View.GONE);
                    tv_result_num.setVisibility(View.GONE);
                }
            }
            // Status 3 for every viewer: a positive effect with a positive target mic shows that
            // mic's number, effect 0 with a target uid shows a broken heart with empty text, and
            // any other case hides the badge.
            if (microEntity != null && micStatus == 3 && !TextUtils.isEmpty(recode.getUid())) {
                if (microEntity.getEffect() > 0 && microEntity.getDstMicNum() > 0) {
                    if (microEntity.getDstMicNum() > 0 && microEntity.getDstMicNum() < 5) {
                        iv_result_bg.setImageResource(R.mipmap.icon_heart_woman);
                        tv_result_num.setText(String.valueOf(microEntity.getDstMicNum()));
                        tv_result_num.setTextColor(Color.parseColor("#EF5256"));
                        iv_result_bg.setVisibility(View.VISIBLE);
                        tv_result_num.setVisibility(View.VISIBLE);
                    } else if (microEntity.getDstMicNum() > 4) {
                        iv_result_bg.setImageResource(R.mipmap.icon_heart_man);
                        tv_result_num.setText(String.valueOf(microEntity.getDstMicNum()));
                        tv_result_num.setTextColor(Color.parseColor("#4E5EE3"));
                        iv_result_bg.setVisibility(View.VISIBLE);
                        tv_result_num.setVisibility(View.VISIBLE);
                    }
                } else if (microEntity.getEffect() == 0 && microEntity.getDstMicUid() > 0) {
                    iv_result_bg.setImageResource(R.mipmap.icon_select_heart_broken);
                    tv_result_num.setText("");
                    iv_result_bg.setVisibility(View.VISIBLE);
                    tv_result_num.setVisibility(View.VISIBLE);
                } else {
                    iv_result_bg.setVisibility(View.GONE);
                    tv_result_num.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Returns early for empty seats or when there is no MVP info. The clown check runs after the
     * MVP check, so if both name the same uid the clown icon wins and the level text is hidden.
     */
    private void updateMvpDecor(OnlineMicEntity recode, ImageView ivHatItem, TextView tvContent) {
        if (mvpHatInfo == null || TextUtils.isEmpty(recode.getUid())) return;
        MicEntity mvpInfo = mvpHatInfo.getMvpInfo();
        MicEntity clownInfo = mvpHatInfo.getClownInfo();
        // getUid() is called on a non-null mvpInfo before the comparison, so a present mvpInfo
        // must carry a uid.
        if (mvpInfo != null && mvpInfo.getUid().equals(recode.getUid())) {
            LogUtils.debug("mmmic", "gone ----vip帽子-----");
            ivHatItem.setImageResource(R.mipmap.icon_voice_one_mvp);
            ivHatItem.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.VISIBLE);
            String content = PkHelper.getLevelText(mvpInfo);
            Drawable drawable = PkHelper.getLevelBackground(mvpInfo);
            if (!TextUtils.isEmpty(content) && drawable != null) {
                tvContent.setText(content);
                tvContent.setBackground(drawable);
                tvContent.setVisibility(View.VISIBLE);
                // The label appears only when both the level text and its background exist; the
                // visibility set above stays either way.
                tvContent.setVisibility(View.VISIBLE);
            }
        }
        if (clownInfo != null && clownInfo.getUid().equals(recode.getUid())) {
            LogUtils.debug("mmmic", "gone ----小丑帽子-----");
            ivHatItem.setImageResource(R.mipmap.icon_voice_two_ugly);
            tvContent.setVisibility(View.INVISIBLE);
            // The clown icon is set in every case, but the hat view is shown only when the clown
            // SVGA URL is not empty.
            String svga = PkHelper.getClownHatSvga(clownInfo);
            if (!TextUtils.isEmpty(svga)) {
                ivHatItem.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the wave and starts its animation; the caller checks isRunning first so a running wave
     * is not restarted.
     */
    public void startSpeechWave(SpeechInputWaveView wave, int sex) {
        LogUtils.debug(TAG, "开始说话");
        wave.setVisibility(View.VISIBLE);
        wave.start();
    }

    /**
     * Hides the wave and stops it; this is also used when the user is muted or stops speaking.
     */
    public void stopSpeechWave(SpeechInputWaveView wave) {
        wave.setVisibility(View.INVISIBLE);
        wave.stop();
    }

    /**
     * Trace from updateMicStatus(3): the ticks at 1 to 5 s take countdownSeconds from 5 down to 0,
     * and the sixth tick, at about 6 s, finds 0 and plays the results; no further message is sent,
     * so the countdown stops there.
     */
    private void onCountdownTick() {
        if (countdownSeconds > 0) {
            if (countdownHandler != null) {
                countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
            }
            countdownSeconds--;
        } else {
            playHeartResults();
        }
    }

    /**
     * Clears the results and redraws every seat so that all result badges disappear.
     */
    public void clearHeartResult() {
        heartResultEntity = null;
        notifyDataSetChanged();
    }

    /**
     * No refresh: the old count stays on screen until the next bind.
     */
    public void resetHeartCount() {
        heartCount = 0;
    }

    /**
     * A non-zero status turns grab-hat drawing on, and this method never turns it off; resetState
     * and setGrabHatInfo do. Status 3 also creates the overlay before the countdown, so the
     * effects queued by playHeartResults have a view to play in.
     */
    public void updateMicStatus(int micStatus) {
        this.micStatus = micStatus;
        if (micStatus != MODE_NONE) {
            grabHatEnabled = true;
        }
        notifyDataSetChanged();
        if (micStatus == 3) {
            attachMvpSvgaChecked();
            countdownSeconds = 5;
            if (countdownHandler != null) {
                // Dropping pending ticks first keeps repeated status 3 calls from running
                // countdowns side by side.
                countdownHandler.removeMessages(MSG_COUNTDOWN);
                countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
            }
        }
    }

    /**
     * Replaces the lock list and redraws, so seats that changed lock state update right away.
     */
    public void setMicLockListAndRefresh(List<MicLockStatusEntity> micLockList) {
        this.micLockList = micLockList;
        notifyDataSetChanged();
    }

    /**
     * Must be set before overlays can appear: its parent hosts both SVGA views.
     */
    public void setParentAnchorView(View parentAnchorView) {
        this.parentAnchorView = parentAnchorView;
    }

    /**
     * 设置摘帽子信息
     */
    public void setGrabHatInfo(int micStatus, GrabHatInfoBodyEntity hatInfo, boolean isOpen) {
        // hatInfo must be non-null because it is read straight away. A zero uid skips the
        // BeckoningHelper update for that side.
        LogUtils.debug("zhongp", "setGrapHatInfo: 3333  status------+ " + micStatus);
        this.micStatus = micStatus;
        this.grabHatInfo = hatInfo;
        this.grabHatEnabled = isOpen;
        if (grabHatInfo.getUpMaxUid() != 0) {
            BeckoningHelper.updateUpHatUser(String.valueOf(grabHatInfo.getUpMaxUid()), getData());
        }
        if (grabHatInfo.getDownMaxUid() != 0) {
            BeckoningHelper.updateDownHatUser(String.valueOf(grabHatInfo.getDownMaxUid()), getData());
        }
        notifyDataSetChanged();
    }

    /**
     * Changes only the MVP flags; mvpHatInfo is kept and the refresh redraws every seat with it.
     */
    public void setMvpEnabled(int status, boolean isOpen) {
        this.hatStatus = status;
        this.mvpEnabled = isOpen;
        notifyDataSetChanged();
    }

    /**
     * Replaces the MVP data and flags in one step and redraws every seat.
     */
    public void setMvpHatInfo(int status, GrabHatInfoBodyEntity info, boolean isOpen) {
        LogUtils.debug("zhongp", "setGrapHatInfo: 3333  status------+ " + status);
        this.hatStatus = status;
        this.mvpHatInfo = info;
        this.mvpEnabled = isOpen;
        notifyDataSetChanged();
    }

    /**
     * 清除 mvp帽子
     */
    public void clearMvpHat(boolean isClear) {
        // Does nothing when isClear is false; otherwise it also resets hatStatus, which brings
        // seat colours back to the sex-based scheme when micStatus is none too.
        if (isClear) {
            mvpHatInfo = null;
            mvpEnabled = false;
            hatStatus = MODE_NONE;
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike clearMvpHat, this keeps mvpEnabled and hatStatus, so only the hat icons go away.
     */
    public void clearMvpInfo() {
        mvpHatInfo = null;
        notifyDataSetChanged();
    }

    /**
     * Status 3 only redraws the seats; any other status also attaches the overlay and queues the
     * MVP animation.
     */
    public void showMvpHat(int status, GrabHatInfoBodyEntity info) {
        this.hatStatus = status;
        if (status != MODE_NONE) {
            mvpEnabled = true;
        }
        this.mvpHatInfo = info;
        notifyDataSetChanged();
        if (hatStatus != 3) {
            attachMvpSvga();
            playMvpSvga(info);
        }
    }

    /**
     * Creates the overlay once and reuses it afterwards. The anchor's parent is cast to
     * RelativeLayout and used right away, unlike attachMvpSvgaChecked, which returns when the
     * parent is null. Loops is set to 1 so each queued animation plays once.
     */
    private void attachMvpSvga() {
        if (context == null || parentAnchorView == null) return;
        if (mvpSvgaView == null) {
            RelativeLayout layout = (RelativeLayout) parentAnchorView.getParent();
            mvpSvgaView = new SVGAImageView(context);
            mvpSvgaView.setLoops(1);
            layout.addView(mvpSvgaView);
            // The layout params are read after addView because addView attaches the RelativeLayout
            // params that are changed here.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mvpSvgaView.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            mvpSvgaView.setLayoutParams(lp);
            mvpSvgaController = new GrabHatSvgaQueue(context, mvpSvgaView);
            mvpSvgaController.initPlayer();
        }
    }

    /**
     * Clears only the grab-hat and heart-result state and empties the heart banner queue;
     * hatStatus, MVP state, heartCount and any pending countdown stay as they are.
     */
    public void resetState() {
        micStatus = MODE_NONE;
        grabHatEnabled = false;
        grabHatInfo = null;
        heartResultEntity = null;
        if (heartSvgaController != null) {
            heartSvgaController.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * upMicNum is the mic the user leaves and downMicNum the mic reached, as passed to getMicSide.
     * Crossing sides (side 1 or 2) clears that side's max-hat record when the leaving user holds
     * it and both hat times are positive; moving within a side (side 0) moves the record to the
     * new mic. Nothing is redrawn here.
     */
    public void onHatUserLeave(int upMicNum, int downMicNum, String uid) {
        if (!grabHatEnabled) return;
        if (micStatus != MODE_GRAB) return;
        int side = getMicSide(upMicNum, downMicNum);
        // Both hat timers must be running; if either time is 0 a holder who crosses sides keeps
        // the record.
        boolean canGrab = BeckoningHelper.getUpHatTime() > 0 && BeckoningHelper.getDownHatTime() > 0;

        if (canGrab && grabHatInfo != null) {
            if (side == 1 && TextUtils.equals(uid, String.valueOf(grabHatInfo.getUpMaxUid()))) {
                if (grabHatInfo != null) {
                    grabHatInfo.setUpMaxHatLevel(0);
                    grabHatInfo.setUpMaxHatGrade(0);
                    grabHatInfo.setUpMaxUid(0);
                    grabHatInfo.setUpMaxMicNum(0);
                    grabHatInfo.setUpMaxNickname("");
                    grabHatInfo.setUpMaxHeadImage("");
                }
            } else if (side == 2 && TextUtils.equals(uid, String.valueOf(grabHatInfo.getDownMaxUid()))) {
                if (grabHatInfo != null) {
                    grabHatInfo.setDownMaxHatLevel(0);
                    grabHatInfo.setDownMaxHatGrade(0);
                    grabHatInfo.setDownMaxUid(0);
                    grabHatInfo.setDownMaxMicNum(0);
                    grabHatInfo.setDownMaxNickname("");
                    grabHatInfo.setDownMaxHeadImage("");
                }
            }
        }

        // For example, the up hat holder moving from mic 2 to mic 3 gives side 0, and UpMaxMicNum
        // becomes 3.
        if (side == 0 && grabHatInfo != null) {
            if (upMicNum < 5 && TextUtils.equals(uid, BeckoningHelper.upHatUid)) {
                grabHatInfo.setUpMaxMicNum(downMicNum);
            } else if (upMicNum > 4 && TextUtils.equals(uid, BeckoningHelper.downHatUid)) {
                grabHatInfo.setDownMaxMicNum(downMicNum);
            }
        }
    }

    /**
     * Each message describes one side: a max mic below 5 updates the up fields, and any other
     * value updates the down fields. The old mic numbers are taken first, so when the hat stays on
     * the same mic only that item is rebound with payload 3; a move needs a full refresh because
     * two seats change. Status none returns after storing only micStatus.
     */
    public void onSocketGrabHatInfo(int status, GrabHatInfoBodyEntity info) {
        LogUtils.debug("heart_svga", "liveRoomMicAdapter");
        micStatus = status;
        if (micStatus == MODE_NONE) return;
        // -1 when there is no info yet; it never equals a mic number from 1 to 8, so the first
        // message always triggers a full refresh.
        int upOldMicNum = -1;
        int downOldMicNum = -1;
        if (grabHatInfo != null) {
            upOldMicNum = grabHatInfo.getUpMaxMicNum();
            downOldMicNum = grabHatInfo.getDownMaxMicNum();
        }
        if (grabHatInfo == null) {
            grabHatInfo = new GrabHatInfoBodyEntity();
        }
        if (info.getMaxMicNum() < 5) {
            grabHatInfo.setGameStatus(info.getGameStatus());
            grabHatInfo.setType(info.getType());
            grabHatInfo.setUpMaxHatLevel(info.getMaxHatLevel());
            grabHatInfo.setUpMaxHatGrade(info.getMaxHatGrade());
            grabHatInfo.setUpMaxUid(info.getMaxUid());
            grabHatInfo.setUpMaxMicNum(info.getMaxMicNum());
            grabHatInfo.setUpMaxNickname(info.getMaxNickname());
            grabHatInfo.setUpMaxHeadImage(info.getMaxHeadimage());
            BeckoningHelper.updateUpHatUser("" + info.getMaxUid(), getData());
            if (upOldMicNum == info.getMaxMicNum()) {
                LogUtils.debug(TAG, "局部刷新");
                // Payload 3 reaches case 3 of bindPayload, which redraws money and hat decor
                // without parsing an unchanged SVGA again.
                notifyItemChanged(mirrorMicNum(upOldMicNum), 3);
            } else {
                LogUtils.debug(TAG, "全刷新");
                notifyDataSetChanged();
            }
        } else {
            grabHatInfo.setGameStatus(info.getGameStatus());
            grabHatInfo.setType(info.getType());
            grabHatInfo.setDownMaxHatLevel(info.getMaxHatLevel());
            grabHatInfo.setDownMaxHatGrade(info.getMaxHatGrade());
            grabHatInfo.setDownMaxUid(info.getMaxUid());
            grabHatInfo.setDownMaxNickname(info.getMaxNickname());
            grabHatInfo.setDownMaxHeadImage(info.getMaxHeadimage());
            grabHatInfo.setDownMaxMicNum(info.getMaxMicNum());
            BeckoningHelper.updateDownHatUser("" + info.getMaxUid(), getData());
            if (downOldMicNum == info.getMaxMicNum()) {
                LogUtils.debug(TAG, "局部刷新");
                notifyItemChanged(mirrorMicNum(downOldMicNum), 3);
            } else {
                LogUtils.debug(TAG, "全刷新");
                notifyDataSetChanged();
            }
        }
        // Listeners get the adapter's own merged entity, with both sides, not the one-sided socket
        // message.
        LiveBus.getInstance().post(LiveBusKeys.GRAB_HAT_INFO_CHANGED, grabHatInfo);
        LogUtils.debug("mmmic", "gone ----setSocketGrabHatInfo-----");
        // Makes sure the banner overlay exists before the banner is queued.
        initHeartSvga();
        playHeartCorrectSvga(info);
    }

    /**
     * Needs a positive grade and a positive level; mics 1 to 4 get the woman banner built from up
     * fields, and mics above 4 the man banner built from down fields. A mic number of 0 or below
     * queues an entity with no SVGA set.
     */
    private void playHeartCorrectSvga(GrabHatInfoBodyEntity info) {
        if (info == null || info.getMaxHatGrade() <= 0 || info.getMaxHatLevel() <= 0) return;
        GrabHatInfoBodyEntity hatInfo = new GrabHatInfoBodyEntity();
        int maxMicNum = info.getMaxMicNum();
        if (maxMicNum > 0 && maxMicNum < 5) {
            hatInfo.setSvga("heart_correct_woman.svga");
            hatInfo.setUpMaxUid(info.getMaxUid());
            hatInfo.setUpMaxNickname(info.getMaxNickname());
            hatInfo.setUpMaxHeadImage(info.getMaxHeadimage());
            hatInfo.setUpMaxMicNum(info.getMaxMicNum());
            hatInfo.setUpMaxHatGrade(info.getMaxHatGrade());
            hatInfo.setUpMaxHatLevel(info.getMaxHatLevel());
        } else if (maxMicNum > 4) {
            hatInfo.setSvga("heart_correct_man.svga");
            hatInfo.setDownMaxUid(info.getMaxUid());
            hatInfo.setDownMaxNickname(info.getMaxNickname());
            hatInfo.setDownMaxHeadImage(info.getMaxHeadimage());
            hatInfo.setDownMaxMicNum(info.getMaxMicNum());
            hatInfo.setDownMaxHatGrade(info.getMaxHatGrade());
            hatInfo.setDownMaxHatLevel(info.getMaxHatLevel());
        }
        if (heartSvgaView != null && heartSvgaController != null) {
            heartSvgaController.enqueue(hatInfo);
        }
    }

    /**
     * Stores the status and the results together so the next bind sees both; the countdown started
     * by updateMicStatus(3) reads heartResultEntity when it ends.
     */
    public void setHeartResult(int status, HeartResultEntity entity) {
        this.micStatus = status;
        this.heartResultEntity = entity;
        notifyDataSetChanged();
    }

    /**
     * The count is drawn on the local user's seat only when the status is MODE_HEART.
     */
    public void setHeartCount(int status, int count) {
        this.micStatus = status;
        this.heartCount = count;
        notifyDataSetChanged();
    }

    /**
     * The banner is 95 dp tall, sits 230 dp below the top of the anchor's parent, and is created
     * only once; it is skipped when the parent is null.
     */
    private void initHeartSvga() {
        if (context == null || parentAnchorView == null) return;
        if (heartSvgaView == null) {
            RelativeLayout layout = (RelativeLayout) parentAnchorView.getParent();
            if (layout == null) return;
            heartSvgaView = new SVGAImageView(context);
            heartSvgaView.setLoops(1);
            layout.addView(heartSvgaView);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) heartSvgaView.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = SizeUtils.dp2px((float) 95);
            lp.topMargin = SizeUtils.dp2px((float) 230);
            heartSvgaView.setLayoutParams(lp);
            heartSvgaController = new GrabHatSvgaQueue(context, heartSvgaView);
            heartSvgaController.initPlayer();
        }
    }

    /**
     * Skips when changeType is 0 or when the grade or level is not positive. A mic below 5 picks
     * the woman assets, and changeType 3 picks the up variant; for example, micNum 6 with
     * changeType 3 queues teampk_mvp_up_man.svga.
     */
    private void playMvpSvga(GrabHatInfoBodyEntity info) {
        if (info == null || info.getMvpInfo() == null) return;
        MicEntity mvpInfo = info.getMvpInfo();
        int level = mvpInfo.getMicGrade();
        int grade = mvpInfo.getMicLevel();
        int micNum = mvpInfo.getMicNum();
        int changeType = mvpInfo.getChangeType();
        if (changeType == 0) return;
        if (level <= 0 || grade <= 0) return;
        GrabHatInfoBodyEntity hatInfo = new GrabHatInfoBodyEntity();
        if (micNum < 5) {
            if (changeType == 3) {
                hatInfo.setSvga("teampk_mvp_up_woman.svga");
            } else {
                hatInfo.setSvga("teampk_mvp_woman.svga");
            }
        } else {
            if (changeType == 3) {
                hatInfo.setSvga("teampk_mvp_up_man.svga");
            } else {
                hatInfo.setSvga("teampk_mvp_man.svga");
            }
        }
        hatInfo.setMaxNickname(mvpInfo.getNickname());
        hatInfo.setMaxHeadimage(mvpInfo.getHeadimage150());
        hatInfo.setMaxMicNum(mvpInfo.getMicNum());
        hatInfo.setMaxHatGrade(mvpInfo.getMicGrade());
        hatInfo.setMaxHatLevel(mvpInfo.getMicLevel());
        if (mvpSvgaView != null && mvpSvgaController != null) {
            mvpSvgaController.enqueue(hatInfo);
        }
    }

    /**
     * If any of the four mics has a positive effect, each mic goes to playHeartEffect, which skips
     * those without one; otherwise the single failure animation plays.
     */
    private void playHeartResults() {
        if (heartResultEntity == null) return;
        if (hasHeartEffect(heartResultEntity)) {
            playHeartEffect(heartResultEntity, heartResultEntity.getMic1());
            playHeartEffect(heartResultEntity, heartResultEntity.getMic2());
            playHeartEffect(heartResultEntity, heartResultEntity.getMic3());
            playHeartEffect(heartResultEntity, heartResultEntity.getMic4());
        } else {
            playHeartFailure(heartResultEntity);
        }
    }

    /**
     * Checks mic1 to mic4 in order and returns true on the first one with a positive effect; null
     * mics are skipped.
     */
    private boolean hasHeartEffect(HeartResultEntity entity) {
        if (entity == null) return false;
        if (entity.getMic1() != null && entity.getMic1().getEffect() > 0) return true;
        if (entity.getMic2() != null && entity.getMic2().getEffect() > 0) return true;
        if (entity.getMic3() != null && entity.getMic3().getEffect() > 0) return true;
        return entity.getMic4() != null && entity.getMic4().getEffect() > 0;
    }

    /**
     * The partner is the entity found for this mic's dstMicNum; with no partner there is no
     * animation. Effects 1 to 4 select an svgaConfig URL, and a non-empty cached file is preferred
     * over the screen-ratio variant URL. Any other effect value leaves the SVGA unset but still
     * queues the names and levels.
     */
    private void playHeartEffect(HeartResultEntity entity, MicEntity microEntity) {
        if (entity == null || microEntity == null) return;
        if (microEntity.getEffect() <= 0) return;
        MicEntity microEntity0 = BeckoningHelper.findMicEntity(entity, microEntity.getDstMicNum());
        if (microEntity0 == null) return;
        GrabHatInfoBodyEntity hatInfo = new GrabHatInfoBodyEntity();
        if (svgaConfig != null) {
            hatInfo.setSvgaLevel(microEntity.getEffect());
            if (microEntity.getEffect() == 1) {
                File file = new File(SvgaCacheUtils.getCacheDir(context), SvgaCacheUtils.getFileName(svgaConfig.getEffect1()));
                if (file.exists() && file.length() > 0) {
                    hatInfo.setSvga(file.getAbsolutePath());
                } else {
                    hatInfo.setSvga(resolveSvgaVariant(svgaConfig.getEffect1()));
                }
            } else if (microEntity.getEffect() == 2) {
                File file = new File(SvgaCacheUtils.getCacheDir(context), SvgaCacheUtils.getFileName(svgaConfig.getEffect2()));
                if (file.exists() && file.length() > 0) {
                    hatInfo.setSvga(file.getAbsolutePath());
                } else {
                    hatInfo.setSvga(resolveSvgaVariant(svgaConfig.getEffect2()));
                }
            } else if (microEntity.getEffect() == 3) {
                File file = new File(SvgaCacheUtils.getCacheDir(context), SvgaCacheUtils.getFileName(svgaConfig.getEffect3()));
                if (file.exists() && file.length() > 0) {
                    hatInfo.setSvga(file.getAbsolutePath());
                } else {
                    hatInfo.setSvga(resolveSvgaVariant(svgaConfig.getEffect3()));
                }
            } else if (microEntity.getEffect() == 4) {
                File file = new File(SvgaCacheUtils.getCacheDir(context), SvgaCacheUtils.getFileName(svgaConfig.getEffect4()));
                if (file.exists() && file.length() > 0) {
                    hatInfo.setSvga(file.getAbsolutePath());
                } else {
                    hatInfo.setSvga(resolveSvgaVariant(svgaConfig.getEffect4()));
                }
            }
        }
        // One animation is built from two mics: nicknames, head images and mic numbers come from
        // the dst fields of the partner (up) and of this mic (down), while grade and level come
        // from this mic (up) and from the partner (down).
        hatInfo.setUpMaxNickname(BeckoningHelper.findMicEntity(entity, microEntity.getDstMicNum()).getDstNickname());
        hatInfo.setDownMaxNickname(microEntity.getDstNickname());
        hatInfo.setUpMaxHatGrade(microEntity.getMicGrade());
        hatInfo.setDownMaxHatGrade(BeckoningHelper.findMicEntity(entity, microEntity.getDstMicNum()).getMicGrade());
        hatInfo.setUpMaxHatLevel(microEntity.getMicLevel());
        hatInfo.setDownMaxHatLevel(BeckoningHelper.findMicEntity(entity, microEntity.getDstMicNum()).getMicLevel());
        hatInfo.setUpMaxHeadImage(BeckoningHelper.findMicEntity(entity, microEntity.getDstMicNum()).getDstHeadimage());
        hatInfo.setDownMaxHeadImage(microEntity.getDstHeadimage());
        hatInfo.setUpMaxMicNum(BeckoningHelper.findMicEntity(entity, microEntity.getDstMicNum()).getDstMicNum());
        hatInfo.setDownMaxMicNum(microEntity.getDstMicNum());
        if (mvpSvgaView != null && mvpSvgaController != null) {
            mvpSvgaController.enqueue(hatInfo);
        }
    }

    /**
     * Returns the text after the last '/', or the whole string when there is none, because
     * lastIndexOf gives -1 and adding 1 gives 0.
     */
    private String fileNameOf(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Picks a screen-ratio variant of an SVGA URL; the saved ratio is used when positive,
     * otherwise width over height of the current screen. For example, a 1080 by 1920 screen gives
     * 0.5625, which is above 0.56, so x.svga becomes x_62.svga.
     */
    private String resolveSvgaVariant(String url) {
        double ratio = AppConfig.AppCnfSpHelper.getInstance().getScreenRatio();
        if (ratio <= 0) {
            int realHeight = ScreenUtils.Companion.getScreenHeight(context);
            ratio = (float) ScreenUtils.Companion.getScreenWidth(context) / realHeight;
        }
        if (ratio > 0) {
            // Cuts the last five characters, the length of .svga, so the URL must end with that
            // extension and be at least five characters long.
            StringBuilder sb = new StringBuilder(url.substring(0, url.length() - 5));
            LogUtils.debug(TAG, ratio + "++++++++++++++++++++++++++++++++++++++++++++++++++++++");
            // Buckets: up to 0.5 gives _50, up to 0.56 _56, up to 0.62 _62, up to 0.68 _68, and
            // anything above gives _72.
            if (ratio <= 0.5) {
                sb.append("_50");
            } else if (ratio <= 0.56f) {
                sb.append("_56");
            } else if (ratio <= 0.62f) {
                sb.append("_62");
            } else if (ratio <= 0.68f) {
                sb.append("_68");
            } else if (ratio > 0.68f) {
                sb.append("_72");
            }
            url = sb.append(".svga").toString();
        }
        return url;
    }

    /**
     * Queues the fixed failure animation on the full-size overlay; there is nothing to play when
     * that overlay was never created.
     */
    private void playHeartFailure(HeartResultEntity entity) {
        if (entity != null) {
            GrabHatInfoBodyEntity hatInfo = new GrabHatInfoBodyEntity();
            hatInfo.setSvga("heart_correct_failure.svga");
            if (mvpSvgaView != null && mvpSvgaController != null) {
                mvpSvgaController.enqueue(hatInfo);
            }
        }
    }

    /**
     * Same creation as attachMvpSvga, but it returns when the anchor has no parent;
     * updateMicStatus(3) uses this form.
     */
    private void attachMvpSvgaChecked() {
        if (context == null || parentAnchorView == null) return;
        if (mvpSvgaView == null) {
            RelativeLayout layout = (RelativeLayout) parentAnchorView.getParent();
            if (layout == null) return;
            mvpSvgaView = new SVGAImageView(context);
            mvpSvgaView.setLoops(1);
            layout.addView(mvpSvgaView);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mvpSvgaView.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            mvpSvgaView.setLayoutParams(lp);
            mvpSvgaController = new GrabHatSvgaQueue(context, mvpSvgaView);
            mvpSvgaController.initPlayer();
        }
    }

    /**
     * Worked values: 99999 gives 99999, 100000 gives 10万, 250000 is divided by 10000 at scale 2
     * and suffixed with 万, 1000000 gives 100万, 1234567 uses integer division to give 123万, and 0
     * or negative gives 0.
     */
    private String formatMoney(int moneyNum) {
        if (moneyNum > 0 && moneyNum < 100000) {
            return "" + moneyNum;
        } else if (moneyNum == 100000) {
            return "10万";
        } else if (moneyNum > 100000 && moneyNum < 1000000) {
            return NumberFormatUtils.divide(Double.parseDouble("" + moneyNum), 10000.0, 2) + "万";
        } else if (moneyNum == 1000000) {
            return "100万";
        } else if (moneyNum > 1000000) {
            return (moneyNum / 10000) + "万";
        } else {
            return "0";
        }
    }

    /**
     * Maps server mic number to adapter position: 1 to 0, 2 to 1, 3 to 4, 4 to 5, 5 to 2, 6 to 3,
     * 7 to 6, 8 to 7; any other number returns -1, which matches no position.
     */
    private int mirrorMicNum(int num) {
        if (num == 1 || num == 2) return num - 1;
        if (num == 3 || num == 4) return num + 1;
        if (num == 5 || num == 6) return num - 3;
        if (num == 7 || num == 8) return num - 1;
        return -1;
    }

    /**
     * Returns 1 when a move goes from mics 1 to 4 into 5 to 8, 2 for the reverse, and 0 when both
     * mics are on the same side; for example, from 3 to 6 gives 1, and from 6 to 7 gives 0.
     */
    public int getMicSide(int from, int to) {
        if (from <= 4 && to > 4) return 1;
        if (from > 4 && to <= 4) return 2;
        return 0;
    }

    /**
     * Picks the wave colour by mode, then by sex or position; as written every branch sets white.
     */
    private void updateSpeechWaveColor(int position, OnlineMicEntity recode, SpeechInputWaveView wave) {
        if (hatStatus == MODE_NONE && micStatus == MODE_NONE) {
            if (recode.getSex() == 1) {
                wave.setColor(Color.parseColor("#ffffff"));
            } else {
                wave.setColor(Color.parseColor("#ffffff"));
            }
        } else {
            if (position == 0 || position == 1 || position == 5 || position == 6) {
                wave.setColor(Color.parseColor("#ffffff"));
            } else {
                wave.setColor(Color.parseColor("#ffffff"));
            }
        }
    }

}
