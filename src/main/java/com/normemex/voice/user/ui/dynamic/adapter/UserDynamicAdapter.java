/*
 * Binds user feed posts into list rows and plays one post's voice clip at a time. A full bind in
 * bindItem sets the time, counts, media grid, voice row, pinned badge, text and every click
 * handler. A partial bind in bindPayload redraws only the play icon, the remaining seconds or the
 * like state, chosen by a string payload. A voice click sets the shared fields playingPosition,
 * remainingSeconds and voiceDuration, and a one-second countdown then decrements remainingSeconds.
 * Playback end, countdown end or stopPlayingVoice clear the row's playing flag, while delete, pin,
 * follow and like actions go to the DynamicActionListener.
 */
package com.normemex.voice.user.ui.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.CollectionUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.dialog.CommonDialog;
import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.common.utils.CountDownHelper;
import com.normemex.voice.common.utils.ScreenUtils;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.AudioPlayer;
import com.normemex.voice.user.data.model.DynamicEntity;
import com.normemex.voice.user.data.model.DynamicVoiceEntity;
import com.normemex.voice.user.ui.dynamic.ActionSheet;
import com.normemex.voice.user.ui.dynamic.DynamicActionListener;
import com.normemex.voice.user.ui.dynamic.DynamicDeatilActivity;
import com.normemex.voice.user.ui.dynamic.PhotoViewActivity;
import com.normemex.voice.user.widget.AutoSoftImgView;
import com.normemex.voice.user.widget.MyExpandableTextView;

import java.io.Serializable;
import java.util.List;

public class UserDynamicAdapter extends BaseQuickAdapter<DynamicEntity, BaseViewHolder> {
    private static final String TAG = "UserDynamicAdapter";
    /**
     * Payload sent with notifyItemChanged to redraw only the like icon and count; it is public, so
     * code outside the adapter can pass it too.
     */
    public static final String UPDATE_LIKE = "UPDATE_LIKE";
    /**
     * Payload that redraws only the play/pause icon; for a stopped row it also resets the time
     * text to voiceDuration.
     */
    private static final String PLAY_STATE = "PLAY_STATE";
    /**
     * Payload that rewrites only the remaining-seconds text from remainingSeconds.
     */
    private static final String UPDATE_TIME = "UPDATE_TIME";

    private Context context;
    private boolean useAddTime;//true 时显示 addtime，否则显示 datetime
    /**
     * Seconds followed by a double-prime mark, e.g. 15 becomes "15″".
     */
    private String durationFormat = "%d″";
    /**
     * Adapter position of the playing row, header rows included, or -1 when none; subtract
     * getHeaderLayoutCount() before indexing getData().
     */
    private int playingPosition = -1;
    /**
     * A single countdown shared by all rows; it ticks for whichever clip was started last.
     */
    private CountDownHelper countDownHelper;
    /**
     * Seconds left of the current clip; it is set to the full length on start and drops by one per
     * tick.
     */
    private int remainingSeconds;
    /**
     * Full length of the clip started last, shown again when a row is redrawn as stopped.
     */
    private int voiceDuration;
    private int reservedCount;
    private DynamicActionListener listener;

    /**
     * Starts with no data; rows use item_person_dynamic, and the choice of timestamp field stays
     * fixed for the adapter's lifetime.
     */
    public UserDynamicAdapter(Context context, boolean useAddTime) {
        super(R.layout.item_person_dynamic, null);
        this.context = context;
        this.useAddTime = useAddTime;
        countDownHelper = new CountDownHelper();
    }

    /**
     * Defaults to showing datetime.
     */
    public UserDynamicAdapter(Context context) {
        this(context, false);
    }

    public void setListener(DynamicActionListener listener) {
        this.listener = listener;
    }

    /**
     * Sends every bind that carries payloads through bindPayload, which falls back to a full bind
     * when the list is empty.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        bindPayload(holder, position, payloads);
    }

    /**
     * Reads only the first payload, which must be one of the three String keys; an unknown string
     * changes nothing, and a non-String payload fails the cast.
     */
    public void bindPayload(BaseViewHolder holder, int posit, List<Object> payloads) {
        if (CollectionUtils.isEmpty(payloads)) {
            onBindViewHolder(holder, posit);
            return;
        }
        // Turns the adapter position into a data index, e.g. with one header row, adapter position
        // 3 reads getData().get(2).
        posit = posit - getHeaderLayoutCount();
        final String payload = (String) payloads.get(0);
        List<DynamicEntity> dataList = getData();
        switch (payload) {
            case PLAY_STATE: {
                ImageView ivVoice = holder.getView(R.id.iv_play);
                TextView tv_voice_time = holder.getView(R.id.tv_voice_time);

                DynamicEntity entity = dataList.get(posit);
                Log.d(TAG, "PLAY_STATE===> " + entity.isVoicePlaying());
                // A playing row shows pause; a stopped row shows play and the full length of the
                // clip started last.
                if (entity.isVoicePlaying()) {
                    ivVoice.setImageResource(R.mipmap.icon_dynamic_voice_pause);
                } else {
                    ivVoice.setImageResource(R.mipmap.icon_dynamic_voice_play);
                    tv_voice_time.setText(String.format(durationFormat, voiceDuration));
                }
            }
            break;
            case UPDATE_TIME: {
                Log.d(TAG, "UPDATE_TIME===> ");
                TextView tv_voice_time = holder.getView(R.id.tv_voice_time);
                // Changes the text only; the playing flag and the icon stay as they are.
                tv_voice_time.setText(String.format(durationFormat, remainingSeconds));
            }
            break;
            case UPDATE_LIKE: {
                DynamicEntity entity  = dataList.get(posit);
                ImageView iv_praise = holder.getView(R.id.iv_praise);
                // Values other than 1 and 0 leave the icon unchanged, while the count is still
                // rewritten.
                if (entity.getIs_praise() == 1) {
                    iv_praise.setImageResource(R.mipmap.ic_dynamic_praise_success);
                } else if (entity.getIs_praise() == 0) {
                    iv_praise.setImageResource(R.mipmap.ic_user_dynamic_like);
                }
                holder.setText(R.id.tv_like_count, "" + entity.getUpnum());
            }
            break;
        }
    }

    /**
     * Returns the adapter position with header rows included, or -1.
     */
    public int getPlayingPosition() {
        return playingPosition;
    }

    /**
     * BaseQuickAdapter calls this for full binds.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder holder, DynamicEntity item) {
        bindItem(holder, item);
    }

    /**
     * Listeners are set anew on each bind and capture this entity and holder, so they act on the
     * post currently shown in the row.
     */
    protected void bindItem(final BaseViewHolder holder, final DynamicEntity entity) {
        TextView timeTv = holder.getView(R.id.tv_time);
        ImageView like = holder.getView(R.id.iv_praise);
        LinearLayout ll_like = holder.getView(R.id.ll_like);
        LinearLayout ll_comm = holder.getView(R.id.ll_comment);
        LinearLayout llDynamicTop = holder.getView(R.id.ll_top);
        // useAddTime picks which timestamp string is shown.
        String time = useAddTime ? entity.getAddtime() : entity.getDatetime();
        //时间加大号
        SpannableStringBuilder spannableString = new SpannableStringBuilder(time);
        // The first two characters get 22dp bold text, so time must be at least two characters
        // long; setSpan throws otherwise.
        spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtils.Companion.dpToPx(context, 22.0F), false), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeTv.setText(spannableString);
        holder.setText(R.id.tv_comm_count, String.valueOf(entity.getReplynum()));
        holder.setText(R.id.tv_like_count, String.valueOf(entity.getUpnum()));
        timeTv.setVisibility(View.VISIBLE);
        //图片
        AutoSoftImgView asiv = holder.getView(R.id.asiv);

        // A video tap opens PhotoViewActivity in video mode with the first video; a photo tap
        // opens it on the photo list at the tapped index.
        asiv.setAsivClickListener(new AutoSoftImgView.ImageClickListener() {
            @Override
            public void onImageClick(int position, String url, boolean videoClick) {
                if (videoClick) {

                    Intent intent = new Intent(context, PhotoViewActivity.class);
                    intent.putExtra("is_video", true);
                    // Cast to Serializable so the first video entry can be put as an extra.
                    intent.putExtra("video_url", (Serializable) entity.getVideo().get(0));
                    context.startActivity(intent);
                } else {
                    //进入PhotoViewActivity
                    Intent intent = new Intent(context, PhotoViewActivity.class);
                    intent.putParcelableArrayListExtra("photo_urls", entity.getPhoto());
                    intent.putExtra("photo_pos", position);
                    context.startActivity(intent);
                }
            }
        });
        //语音获取对应 View
        View llVoice = holder.getView(R.id.cl_voice);
        ImageView ivVoice = holder.getView(R.id.iv_play);
        ImageView ivAnim = holder.getView(R.id.iv_anim);
        TextView tv_voice_time = holder.getView(R.id.tv_voice_time);
        //动画
        AnimationDrawable anim = (AnimationDrawable) ivAnim.getDrawable();
        // Only the first voice entry is used; rows without voice hide the voice block.
        if (!CollectionUtils.isEmpty(entity.getVoice())) {
            llVoice.setVisibility(View.VISIBLE);
            DynamicVoiceEntity entity1 = entity.getVoice().get(0);
            //语音时长

            tv_voice_time.setText(String.format(durationFormat, entity1.getTruthDuration()));

            Log.d(TAG, "重新绑定  " + entity.isVoicePlaying());
            //播放中判断

            if (entity.isVoicePlaying()) {
                if (!anim.isRunning()) anim.start();
                ivVoice.setImageResource(R.mipmap.icon_dynamic_voice_pause);
                tv_voice_time.setText(String.format(durationFormat, remainingSeconds));

            } else {
                //停止动画
                anim.stop();
                ivVoice.setImageResource(R.mipmap.icon_dynamic_voice_play);
                tv_voice_time.setText(String.format(durationFormat, entity1.getTruthDuration()));
            }

            //语音播放点击事件
            llVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                        // getAdapterPosition gives the row's position at click time, header rows
                        // included.
                        int position = holder.getAdapterPosition();

                        // Tapping the row that is playing stops it: the flag is cleared, the icon
                        // is redrawn through PLAY_STATE and the player is stopped.
                        if (entity.isVoicePlaying()) {//停止播放
                            entity.setVoicePlaying(false);
                            notifyItemChanged(position, PLAY_STATE);
                            anim.stop();
                            AudioPlayer.getInstance().stop();
                            return;
                        }

                        // When another row was playing, its flag is cleared, it is fully rebound
                        // and the player is stopped before this clip starts. The anim stopped here
                        // belongs to this row; the earlier row's animation stops when its rebind
                        // takes the not-playing branch.
                        if (playingPosition != -1) {
                            DynamicEntity beforeEntity = getData().get(playingPosition - getHeaderLayoutCount());
                            beforeEntity.setVoicePlaying(false);
                            notifyItemChanged(playingPosition);
                            anim.stop();
                            AudioPlayer.getInstance().stop();
                        }
                        playingPosition = position;


                        // The flag is set before notifying, so the PLAY_STATE bind reads the row
                        // as playing and shows pause.
                        entity.setVoicePlaying(true);
                        notifyItemChanged(playingPosition, PLAY_STATE);
                        anim.start();
                        // Both counters start at the clip length, e.g. a 15 second clip shows 15″,
                        // then 14″ after the first tick.
                        remainingSeconds = entity1.getTruthDuration();
                        voiceDuration = entity1.getTruthDuration();
                        // On completion the shared position is cleared first and the countdown
                        // cancelled; the row is fully rebound only if a position was still
                        // recorded.
                        AudioPlayer.getInstance().play(entity1.getVoiceurl(), new AudioPlayer.PlayCompleteCallback() {
                            @Override
                            public void onComplete(Boolean play) {
                                Log.d(TAG, "播放完成  " + play);
                                int finishedPosition = playingPosition;
                                playingPosition = -1;
                                //倒计时取消
                                countDownHelper.cancel();
                                //状态修改
                                if (finishedPosition != -1) {
                                    entity.setVoicePlaying(false);
                                    anim.stop();
                                    notifyItemChanged(finishedPosition);
                                }
                            }
                        });

                        // Each tick decrements remainingSeconds by one and sends UPDATE_TIME to
                        // the playing row.
                        countDownHelper.start(1000, 1000, new CountDownHelper.CountDownListener() {
                            @Override
                            public void action(long time) {
                                //倒计时数值处理
                                remainingSeconds -= 1;
                                //更新
                                notifyItemChanged(playingPosition, UPDATE_TIME);
                                // The text is also written directly when this holder still shows
                                // the playing row.
                                if (holder.getAdapterPosition() == playingPosition) {
                                    tv_voice_time.setText(String.format(durationFormat, remainingSeconds));
                                }
                                //判断
                                if (remainingSeconds == 0) {
                                    Log.d(TAG, "播放完成  " + "倒计时完成");
                                    countDownHelper.cancel();
                                    //停止动画
                                    anim.stop();
                                    //状态修改
                                    entity.setVoicePlaying(false);
                                    notifyItemChanged(playingPosition);
                                }
                            }
                        });



                }
            });
        } else {
            llVoice.setVisibility(View.GONE);
        }

        // The media grid shows when there is at least one photo or video.
        if ((entity.getPhoto() != null && entity.getPhoto().size() > 0) || (entity.getVideo() != null && entity.getVideo().size() > 0)) {
            asiv.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) asiv.getLayoutParams();
            //判断图片宽高
            if (entity.getPhoto() != null && entity.getPhoto().size() == 1) {
                if (entity.getPhoto().get(0).getPhoto_height() > entity.getPhoto().get(0).getPhoto_width()) {
                    //纵向
                    params.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;

                } else {
                    //横向
                    params.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                }
            } else {
                params.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            }
            // This runs after the photo check, so a video's orientation overrides the width chosen
            // for photos.
            if (entity.getVideo() != null && entity.getVideo().size() > 0) {
                if (entity.getVideo().get(0).getVideo_height() >entity.getVideo().get(0).getVideo_width()) {
                    //纵向
                    params.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;

                } else {
                    //横向
                    params.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                }
            }
            asiv.setLayoutParams(params);
            if (entity.getPhoto() != null && entity.getPhoto().size() > 0) {
                asiv.setImages(entity.getPhoto(), true);
                asiv.setmContext(context);
            }

            if (entity.getVideo() != null && entity.getVideo().size() > 0) {
                asiv.setVideo(entity.getVideo().get(0));
            }
        } else {
            asiv.setVisibility(View.GONE);
        }
        //动态置顶角标
        if(entity.getIs_sticky() == 2){
            llDynamicTop.setVisibility(View.VISIBLE);
        }
        if(entity.getIs_sticky() == 1){
            llDynamicTop.setVisibility(View.GONE);
        }
        //内容
        MyExpandableTextView tvContent = holder.getView(R.id.tv_content);
        // Null or empty content hides the text view.
        if (TextUtils.isEmpty(entity.getContent())) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(entity.getContent());
        }
        //展开回调
        tvContent.setmListener(new MyExpandableTextView.ExpandListener() {
            @Override
            public void onExpand() {
                //结束正在播放的语音
                stopPlayingVoice();
                //进入动态详情
                Intent intent = new Intent(context, DynamicDeatilActivity.class);
                intent.putExtra("dynamic_detail", entity);
                context.startActivity(intent);
            }
        });
        holder.getView(R.id.iv_func).setOnClickListener(v -> {
            // The context must be a FragmentActivity for the action sheet and the confirm dialogs.
            ActionSheet.ActionSheetDialog sheet = new ActionSheet.ActionSheetDialog((FragmentActivity) context);
            // The user's own posts get delete and pin/unpin; other users' posts get
            // follow/unfollow and a second action that opens the poster's profile.
            if (TextUtils.equals(entity.getInfo().getUid(), AppMemContext.getUser().getUid())) {
                sheet.setFirstColor(R.color.color_ff7747);
                sheet.setFirstIcon(R.mipmap.ic_dynamic_delete_my);
                sheet.setFirstText("删除");
                // The pin label shows when is_sticky is 1 and the unpin label when it is 2; other
                // values leave the second item unset.
                if(entity.getIs_sticky() == 1){
                    sheet.setSecondText("置顶");
                    sheet.setSecondColor(R.color.color_333333);
                    sheet.setSecondIcon(R.mipmap.ic_dynamic_top_black);
                }else if(entity.getIs_sticky() == 2){
                    sheet.setSecondText("取消置顶");
                    sheet.setSecondColor(R.color.color_ff7747);
                    sheet.setSecondIcon(R.mipmap.ic_dynamic_cancle_sticky);
                }
                sheet.setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onFirstClick() {
                        // Without a listener the delete confirmation is never shown; the sheet is
                        // dismissed either way.
                        if (listener != null) {
                            new CommonDialog.ConfirmDialogBuilder((FragmentActivity) context)
                                    .setMessage("是否确认删除此动态?")
                                    .setListener(new CommonDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm(BaseDialog dialog) {
                                            // The dynamic id string must parse as a long, or
                                            // parseLong throws.
                                            listener.deleteDynamic(holder.getAdapterPosition(), Long.parseLong(entity.getDynamicid()));
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel(BaseDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                        sheet.getDialog().dismiss();
                    }
                    @Override
                    public void onSecondClick() {
                        if (listener != null) {
                            // The current sticky value is passed, not the new one.
                            listener.opTopDynamic(entity.getIs_sticky(), Long.valueOf(entity.getDynamicid()));
                        }
                        sheet.getDialog().dismiss();
                    }
                });
            } else {
                // The follow label shows for 0 and the unfollow label for 1.
                if (entity.getIs_follow() == 0) {
                    sheet.setFirstColor(R.color.color_333333);
                    sheet.setFirstIcon(R.mipmap.ic_dynamic_add);
                    sheet.setFirstText("关注");
                }
                if (entity.getIs_follow() == 1) {
                    sheet.setFirstColor(R.color.color_ff7747);
                    sheet.setFirstIcon(R.mipmap.ic_dynamic_cancle_follow);
                    sheet.setFirstText("取消关注");
                }
                sheet.setSecondColor(R.color.color_333333);
                sheet.setSecondIcon(R.mipmap.ic_dynamic_report);
                sheet.setSecondText("举报");
                sheet.setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onFirstClick() {
                        // Unfollowing asks for confirmation and records the G12 statistics event;
                        // following goes straight to the listener.
                        if (entity.getIs_follow() == 1) {/****二次确认弹窗***/
                            new CommonDialog.ConfirmDialogBuilder((FragmentActivity) context)
                                .setMessage("确认不在关注@" + entity.getInfo().getNickname() + "了吗？")
                                .setListener(new CommonDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm(BaseDialog dialog) {
                                        if (listener != null) {
                                            // The is_follow value passed is the current one.
                                            listener.follow(entity.getIs_follow(), entity.getInfo().getUid(), holder.getAdapterPosition());
                                            StatisticsTracker.track("G12");
                                        }
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onCancel(BaseDialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                        } else {
                            if (listener != null) {
                                listener.follow(entity.getIs_follow(), entity.getInfo().getUid(), holder.getAdapterPosition());
                            }
                        }
                        sheet.getDialog().dismiss();
                    }
                    @Override
                    public void onSecondClick() {
                        // Opens the poster's profile through the room navigator.
                        ChatUtils.RoomNavigator.openUserProfile(entity.getInfo().getUid());
                        sheet.getDialog().dismiss();
                    }
                });
            }
            sheet.show();
        });



        // Tapping the row stops playback, resets room navigation, then opens the detail screen
        // with this entity.
        holder.itemView.setOnClickListener((v -> {
            //结束正在播放的语音
            stopPlayingVoice();
            ChatUtils.RoomNavigator.resetRoom();
            //进入动态详情
            Intent intent = new Intent(context, DynamicDeatilActivity.class);
            intent.putExtra("dynamic_detail", entity);
            context.startActivity(intent);


        }));

        /**
         * 评论
         */
        ll_comm.setOnClickListener(v -> {
            //结束正在播放的语音
            stopPlayingVoice();
            // Same flow as a row tap.
            ChatUtils.RoomNavigator.resetRoom();
            //进入动态详情
            Intent intent = new Intent(context, DynamicDeatilActivity.class);
            intent.putExtra("dynamic_detail", entity);
            context.startActivity(intent);
        });

        /**
         * 点赞
         */
        if (entity.getIs_praise() == 1) {
            like.setImageResource(R.mipmap.ic_dynamic_praise_success);
        }
        if (entity.getIs_praise() == 0) {
            like.setImageResource(R.mipmap.ic_user_dynamic_like);
        }

        ll_like.setOnClickListener(v -> {
            // The like icon's window coordinates and size go to the listener along with the
            // current praise state.
            int[] location = new int[2];
            like.getLocationInWindow(location);
            if (listener != null) {
                listener.praise(entity.getIs_praise(), Long.parseLong(entity.getDynamicid()), holder.getAdapterPosition(),location,like.getWidth(),like.getHeight());
            }
        });

    }

    /**
     * Clears the playing row's flag, fully rebinds it and stops the player; playingPosition and
     * the countdown are left as they are.
     */
    private void stopPlayingVoice() {
        if (playingPosition != -1) {
            DynamicEntity beforeEntity = getData().get(playingPosition - getHeaderLayoutCount());
            beforeEntity.setVoicePlaying(false);
            notifyItemChanged(playingPosition);
            AudioPlayer.getInstance().stop();
        }
    }


}
