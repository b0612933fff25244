/*
 * Binds feed posts into RecyclerView rows and wires their taps. A row shows the author, photos or
 * a video, a voice clip, text, and like and comment counts. Full binds go through convert to
 * bindEntity. Partial binds carry a string payload and go through bindPartial, which only redraws
 * the play icon, the like icon and count, or the voice time label. Only one voice clip plays at a
 * time: playingPosition, playTime, voiceDuration and the single timer belong to the whole adapter,
 * and each entity's voicePlaying flag decides how its row is drawn. Taps either open detail,
 * profile or media screens or go to the listeners the host sets.
 */
package com.normemex.voice.user.ui.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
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
import com.normemex.voice.common.dialog.CommonDialog;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.common.utils.CountDownHelper;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.TextStyleUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;
import com.normemex.voice.common.widget.CircularImageView;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.AudioPlayer;
import com.normemex.voice.user.data.model.DynamicEntity;
import com.normemex.voice.user.data.model.DynamicVoiceEntity;
import com.normemex.voice.user.data.model.RoomInfo;
import com.normemex.voice.user.ui.dynamic.ActionSheet;
import com.normemex.voice.user.ui.dynamic.DynamicActionListener;
import com.normemex.voice.user.ui.dynamic.DynamicDeatilActivity;
import com.normemex.voice.user.ui.dynamic.PersonDynamicActivity;
import com.normemex.voice.user.ui.dynamic.PhotoViewActivity;
import com.normemex.voice.user.widget.AutoSoftImgView;
import com.normemex.voice.user.widget.MyExpandableTextView;

import java.io.Serializable;
import java.util.List;

public class DynamicAdapter extends BaseQuickAdapter<DynamicEntity, BaseViewHolder> {
    private Context context;
    /**
     * Payload for a partial refresh that redraws only the like icon and count. Unlike the other
     * two payloads it is public, so code outside the adapter can request this refresh after it
     * changes an entity.
     */
    public static final String UPDATE_LIKE_ACTION = "UPDATE_LIKE";
    /**
     * Payload for a partial refresh that switches the play or pause icon. When the row is not
     * playing, it also puts the clip duration back in the time label.
     */
    private static final String PLAY_STATE_ACTION = "PLAY_STATE";


    /**
     * Payload for a partial refresh that writes the current playTime into the voice time label on
     * each timer tick.
     */
    private static final String UPDATE_TIME_ACTION = "UPDATE_TIME";
    private static final String TAG = "DynamicAdapter";
    /**
     * Formats an integer followed by a double-prime mark, for example String.format(timeFormat,
     * 12) gives "12″".
     */
    private String timeFormat = "%d″";
    /**
     * Duration of the clip most recently started. The PLAY_STATE refresh restores the time label
     * from this field, not from the row's own entity.
     */
    private int voiceDuration;
    private DynamicActionListener dynamicListener;
    /**
     * Adapter position of the row whose clip was last started, or -1 when no clip has been started
     * or the last one completed.
     */
    private int playingPosition = -1;
    /**
     * One countdown shared by every row. Starting a new clip reuses it, and completion cancels it.
     */
    private CountDownHelper timer;
    /**
     * Remaining count shown while a clip plays. It starts at the clip's duration and is
     * decremented once per timer tick.
     */
    private int playTime;
    private int lastPosition;
    private OnRoomClickListener clickListener;

    /**
     * Context is used to start activities and load images. The action sheet and confirm dialogs
     * cast it to FragmentActivity, so it must be one for those taps to work.
     */
    public DynamicAdapter(Context context) {
        super(R.layout.item_dynamic_adapter, null);
        this.context = context;
        timer = new CountDownHelper();

    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicEntity item) {
        // Every full bind goes through bindEntity, which reads all of the row's views and sets all
        // of its listeners.
        bindEntity(helper, item);

    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // RecyclerView calls this overload for every bind, so partial and full binds both pass
        // through bindPartial.
        bindPartial(holder, position, payloads);
    }

    public void bindPartial(BaseViewHolder helper, int position, List<Object> payloads) {
        LogUtils.info(TAG, "convert: 2020/6/13---------------------11111111111111111111111111111");
        // With no payload, falls back to the two-argument bind, which in BaseQuickAdapter reaches
        // convert and so a full bindEntity.
        if (CollectionUtils.isEmpty(payloads)) {
            LogUtils.info(TAG, "convert: 2020/6/13---------------------333333333333333333333");
            onBindViewHolder(helper, position);
        } else {
            // Only the first payload is read, and it must be a String, since it is cast. A string
            // that matches none of the three actions leaves the row as it is.
            String action = (String) payloads.get(0);
            List<DynamicEntity> dynamicEntities = getData();
            switch (action) {
                case PLAY_STATE_ACTION:
                    ImageView imageView = helper.getView(R.id.iv_play);
                    TextView voiceTime = helper.getView(R.id.tv_voice_time);
                    DynamicEntity dynamicEntity = dynamicEntities.get(position);
                    Log.d(TAG, "PLAY_STATE===> " + dynamicEntity.isVoicePlaying());
                    if (dynamicEntity.isVoicePlaying()) {
                        imageView.setImageResource(R.mipmap.icon_dynamic_voice_pause);
                    } else {
                        imageView.setImageResource(R.mipmap.icon_dynamic_voice_play);
                        voiceTime.setText(String.format(timeFormat, voiceDuration));
                    }
                    break;
                case UPDATE_LIKE_ACTION:
                    DynamicEntity entity = dynamicEntities.get(position);
                    ImageView likeImage = helper.getView(R.id.iv_praise);
                    // An is_praise value other than 0 or 1 keeps the icon the holder already
                    // shows.
                    if (entity.getIs_praise() == 1) {
                        likeImage.setImageResource(R.mipmap.ic_dynamic_praise_success);
                    } else if (entity.getIs_praise() == 0) {
                        likeImage.setImageResource(R.mipmap.ic_user_dynamic_like);
                    }
                    helper.setText(R.id.tv_like_count, "" + entity.getUpnum());
                    break;
                case UPDATE_TIME_ACTION:
                    Log.d(TAG, "UPDATE_TIME===> ");
                    // This local shadows the timer field. It is the voice time label of this row.
                    TextView timer = helper.getView(R.id.tv_voice_time);
                    timer.setText(String.format(timeFormat, playTime));
                    break;
            }

        }
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        releaseHolder(holder);
    }

    public void releaseHolder(BaseViewHolder viewHolder) {

        // Recycling is delegated with no extra cleanup.
        super.onViewRecycled(viewHolder);
    }

    protected void bindEntity(BaseViewHolder helper, DynamicEntity item) {


        LogUtils.info(TAG, "convert: 2020/6/13---------------------2222222222222222222222222");
        CircularImageView circularImageView = helper.getView(R.id.civ_head);
        ImageLoader.getInstance().loadImage(context, item.getInfo().getHeadimage(), circularImageView, 150);
        TextView tvNikeName = helper.getView(R.id.tv_nike_name);
        tvNikeName.setText(item.getInfo().getNickname());
        ImageView iv_sex = helper.getView(R.id.iv_sex);
        ImageView iv_offical = helper.getView(R.id.iv_official);
        View userInRoom = helper.getView(R.id.userInRoom);
        ImageView iv_inRoom = helper.getView(R.id.trackRoomAnim);
        // Noble styling applies only above level 5 when stealth is 0. Levels 6 and 7 get a plain
        // colour from TextStyleUtils.getNobleColor, and higher levels get applyNobleStyle. For
        // example, level 8 with stealth 0 uses applyNobleStyle, while level 6 with stealth 1 falls
        // to the default colour.
        int noldId = item.getInfo().getNoble_id();
        if (noldId > 5 && item.getInfo().getStealth() == 0) {
            if ((noldId == 6) || (noldId == 7)) {
                TextStyleUtils.clearNobleStyle(tvNikeName);
                tvNikeName.setTextColor(mContext.getResources().getColor(TextStyleUtils.getNobleColor(noldId)));
            } else {
                TextStyleUtils.applyNobleStyle(tvNikeName);
            }
        } else {
            TextStyleUtils.clearNobleStyle(tvNikeName);
            tvNikeName.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        }
        // Sex 1 and 0 both show the man icon and 2 shows the woman icon. Any other value leaves
        // the icon from the holder's previous bind.
        if (item.getInfo().getSex() == 1) {
            iv_sex.setImageResource(R.mipmap.ic_user_dynamic_man);
        } else if (item.getInfo().getSex() == 2) {
            iv_sex.setImageResource(R.mipmap.ic_user_dynamic_woman);
        } else if (item.getInfo().getSex() == 0) {
            iv_sex.setImageResource(R.mipmap.ic_user_dynamic_man);
        }
        // The official badge appears only for identity 3 or 4.
        if (item.getInfo().getIdentity() == 3 || item.getInfo().getIdentity() == 4) {
            iv_offical.setVisibility(View.VISIBLE);
        } else {
            iv_offical.setVisibility(View.GONE);
        }
        // The in-room icon's drawable must be an AnimationDrawable. Its animation is started or
        // stopped on every bind, so a recycled holder does not keep animating for a user who is
        // not in a room.
        AnimationDrawable draw = (AnimationDrawable) iv_inRoom.getDrawable();
        if (item.getInfo().isInRoom()) {
            iv_inRoom.setVisibility(View.VISIBLE);
            draw.start();
            userInRoom.setVisibility(View.VISIBLE);
        } else {
            draw.stop();
            iv_inRoom.setVisibility(View.GONE);
            userInRoom.setVisibility(View.GONE);
        }
        userInRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is counted and reported only when a room listener has been set. The
                // RoomInfo is built from the user's tracked room id, room type and uid.
                if (clickListener != null) {
                    StatisticsTracker.onEvent("F2");
                    clickListener.onRoomClick(new RoomInfo(item.getInfo().getUser_track_rid()
                            , item.getInfo().getRoom_type()
                            , item.getInfo().getUid()));
                }
            }
        });
        TextView tv_time = helper.getView(R.id.tv_time);
        TextView tv_point = helper.getView(R.id.tv_point);
        TextView tv_age = helper.getView(R.id.tv_age);
        TextView tv_loca = helper.getView(R.id.tv_loca);
        ImageView iv_praise = helper.getView(R.id.iv_praise);

        LinearLayout llLike = helper.getView(R.id.ll_like);

        LinearLayout llComment = helper.getView(R.id.ll_comment);

        // The separator tv_point stays hidden in both branches. Only the location text depends on
        // whether an address exists.
        if (TextUtils.isEmpty(item.getInfo().getAddress())) {
            tv_loca.setVisibility(View.GONE);
            tv_point.setVisibility(View.GONE);
        } else {
            tv_loca.setVisibility(View.VISIBLE);
            tv_point.setVisibility(View.GONE);
        }
        tv_age.setText(String.valueOf(item.getInfo().getAge()));
        tv_time.setText(item.getAddtime());
        tv_loca.setText(item.getInfo().getAddress());
        helper.setText(R.id.tv_comm_count, item.getReplynum() + "");
        helper.setText(R.id.tv_like_count, item.getUpnum() + "");
        /*图片和视频*/
        AutoSoftImgView asiv = helper.getView(R.id.asiv);
        // A video tap passes the first video as a Serializable extra. A photo tap passes the whole
        // photo list plus the tapped index, so the viewer can open at that picture.
        asiv.setAsivClickListener(new AutoSoftImgView.ImageClickListener() {
            @Override
            public void onImageClick(int position, String str, boolean isVideo) {
                if (isVideo) {
                    Intent intent = new Intent(context, PhotoViewActivity.class);
                    intent.putExtra("is_video", true);
                    intent.putExtra("video_url", (Serializable) item.getVideo().get(0));
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, PhotoViewActivity.class);
                    intent.putParcelableArrayListExtra("photo_urls", item.getPhoto());
                    intent.putExtra("photo_pos", position);
                    context.startActivity(intent);
                }


            }
        });
        // The media view is shown if either list has items. Its width is then chosen from the
        // media's shape.
        if (CollectionUtils.isEmpty(item.getPhoto()) && CollectionUtils.isEmpty(item.getVideo())) {

            asiv.setVisibility(View.GONE);
        } else {

            asiv.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) asiv.getLayoutParams();
            // A single photo taller than wide gets WRAP_CONTENT, and anything else gets
            // MATCH_PARENT. For example, one photo of 600 wide by 800 high wraps, while three
            // photos fill the width.
            if (item.getPhoto() != null && item.getPhoto().size() == 1) {
                if (item.getPhoto().get(0).getPhoto_height() > item.getPhoto().get(0).getPhoto_width()) {
                    layoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                } else {
                    layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                }
            } else {
                layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            }
            // When a video exists its shape overrides the photo decision, because this check runs
            // second.
            if (item.getVideo() != null && item.getVideo().size() > 0) {
                if (item.getVideo().get(0).getVideo_height() > item.getVideo().get(0).getVideo_width()) {
                    layoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                } else {
                    layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                }
            }

            asiv.setLayoutParams(layoutParams);
            if (item.getPhoto() != null && item.getPhoto().size() > 0) {
                asiv.setPhotos(item.getPhoto(), true);
                asiv.setmContext(context);
            }
            if (item.getVideo() != null && item.getVideo().size() > 0) {
                asiv.setVideo(item.getVideo().get(0));
            }
        }
        /*声音*/
        View cl_voice = helper.getView(R.id.cl_voice);
        ImageView iv_play = helper.getView(R.id.iv_play);
        ImageView iv_anim = helper.getView(R.id.iv_anim);
        TextView tv_voice_time = helper.getView(R.id.tv_voice_time);
        // The voice animation drawable must also be an AnimationDrawable. It is tied to this
        // holder and is started or stopped to match the entity's voicePlaying flag on each bind.
        AnimationDrawable anim = (AnimationDrawable) iv_anim.getDrawable();
        // Only the first voice entry is used. A post with no voice hides the whole voice block.
        if (!CollectionUtils.isEmpty(item.getVoice())) {
            DynamicVoiceEntity dynamicVoiceEntity = item.getVoice().get(0);
            cl_voice.setVisibility(View.VISIBLE);
            tv_voice_time.setText(String.format(timeFormat, dynamicVoiceEntity.getTruthDuration()));
            Log.d(TAG, "重新绑定  " + item.isVoicePlaying());
            if (item.isVoicePlaying()) {
                if (!anim.isRunning()) {
                    anim.start();
                }
                iv_play.setImageResource(R.mipmap.icon_dynamic_voice_pause);
                // While playing, the label shows the countdown instead of the full duration set
                // just above.
                tv_voice_time.setText(String.format(timeFormat, playTime));
            } else {
                anim.stop();
                iv_play.setImageResource(R.mipmap.icon_dynamic_voice_play);
                tv_voice_time.setText(String.format(timeFormat, dynamicVoiceEntity.getTruthDuration()));
            }
            cl_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the current adapter position at tap time, because the position known
                    // at bind time may be out of date after items are added or removed.
                    int position = helper.getAdapterPosition();
                    // Tapping the row that is playing stops it and redraws only its play icon. The
                    // return then skips the start sequence below.
                    if (item.isVoicePlaying()) {
                        item.setVoicePlaying(false);
                        notifyItemChanged(position, PLAY_STATE_ACTION);
                        anim.stop();
                        AudioPlayer.getInstance().stop();
                        return;
                    } else {
                        // If another row was playing, its entity is reset and fully rebound. That
                        // rebind stops that row's own animation through the bind code above, and
                        // the shared player is stopped before the new clip starts.
                        if (playingPosition != -1) {
                            List<DynamicEntity> list = getData();
                            list.get(playingPosition).setVoicePlaying(false);
                            notifyItemChanged(playingPosition);
                            anim.stop();
                            AudioPlayer.getInstance().stop();
                        }
                    }
                    playingPosition = position;
                    item.setVoicePlaying(true);
                    notifyItemChanged(playingPosition, PLAY_STATE_ACTION);
                    anim.start();
                    // Both counters start at the clip's duration. playTime counts down, and
                    // voiceDuration keeps the start value for the PLAY_STATE refresh.
                    playTime = dynamicVoiceEntity.getTruthDuration();
                    voiceDuration = dynamicVoiceEntity.getTruthDuration();
                    AudioPlayer.getInstance().play(dynamicVoiceEntity.getVoiceurl(), new AudioPlayer.PlayCompleteCallback() {
                        @Override
                        public void onComplete(Boolean success) {
                            Log.d(TAG, "播放完成  " + success);
                            // remember the finished item before the playing position is reset
                            int finishedPosition = playingPosition;
                            playingPosition = -1;
                            timer.cancel();
                            // The row is reset whether or not playback succeeded.
                            item.setVoicePlaying(false);
                            anim.stop();
                            notifyItemChanged(finishedPosition);
                        }
                    });

                    timer.start(1000, 1000, new CountDownHelper.CountDownListener() {
                        @Override
                        public void action(long l) {
                            // With a duration of 3, successive ticks show 2, 1 and 0. At 0 the
                            // countdown stops and the row is rebound in its stopped state.
                            playTime--;
                            // This partial refresh and the direct setText below both show
                            // playTime. The setText runs only while the holder captured at bind
                            // time still shows the playing row.
                            notifyItemChanged(playingPosition, UPDATE_TIME_ACTION);

                            // The holder may have been recycled to another row by now. The direct
                            // write happens only when its current position still matches the
                            // playing row.
                            if (helper.getAdapterPosition() == playingPosition) {
                                tv_voice_time.setText(String.format(timeFormat, playTime));
                            }
                            if (playTime == 0) {
                                Log.d(TAG, "播放完成  " + "倒计时完成");
                                timer.cancel();
                                anim.stop();
                                item.setVoicePlaying(false);
                                notifyItemChanged(playingPosition);
                            }
                        }
                    });
                }
            });

        } else {
            cl_voice.setVisibility(View.GONE);
        }
        /*动态内容*/
        MyExpandableTextView myExpandableTextView = helper.getView(R.id.tv_content);
        // Empty content hides the expandable text view. A tap on the text stops playback and opens
        // the detail screen, the same as a tap on the row.
        if (TextUtils.isEmpty(item.getContent())) {
            myExpandableTextView.setVisibility(View.GONE);
        } else {
            myExpandableTextView.setVisibility(View.VISIBLE);
            myExpandableTextView.setText(item.getContent());
        }
        myExpandableTextView.setmListener(new MyExpandableTextView.ExpandListener() {
            @Override
            public void onTextClick() {
                stopPlayback();
                Intent intent = new Intent(context, DynamicDeatilActivity.class);
                intent.putExtra("dynamic_detail", item);
                context.startActivity(intent);
            }
        });
        ImageView imageView = helper.getView(R.id.iv_func);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionSheet.ActionSheetDialog dialog = new ActionSheet.ActionSheetDialog((FragmentActivity) context);
                // The sheet depends on whether the post belongs to the logged-in user. Own posts
                // offer only delete, with the second action hidden; other posts offer follow or
                // unfollow plus a second action that goes to the user.
                if (TextUtils.equals(item.getInfo().getUid(), AppMemContext.getUserInfo().getUid())) {
                    dialog.setIcon(R.mipmap.ic_dynamic_delete_my);
                    dialog.setText("删除");
                    dialog.setTextColor(R.color.color_ff7747);
                    dialog.hideSecondAction();

                    dialog.setListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onFirstAction() {
                            // The delete confirmation opens only when a DynamicActionListener is
                            // set. Either way the sheet itself is dismissed.
                            if (dynamicListener != null) {
                                new CommonDialog.ConfirmDialogBuilder((FragmentActivity) context)
                                        .setContent("是否确认删除此动态?")
                                        .setListener(new CommonDialog.ConfirmListener() {
                                            @Override
                                            public void onConfirm(BaseDialog dialog) {
                                                // The post id is held as a string and converted with
                                                // Long.valueOf, so a non-numeric id throws
                                                // NumberFormatException.
                                                dynamicListener.deleteDynamic(helper.getAdapterPosition(), Long.valueOf(item.getDynamicid()));
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onCancel(BaseDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }
                            dialog.getDialog().dismiss();
                        }

                        @Override
                        public void onSecondAction() {
                            ToastUtils.show("");
                        }
                    });
                } else {
                    // is_follow 0 gives a follow label and 1 gives an unfollow label. Any other
                    // value keeps the sheet's own default label.
                    if (item.getIs_follow() == 0) {
                        dialog.setIcon(R.mipmap.ic_dynamic_add);
                        dialog.setText("关注");
                        dialog.setTextColor(R.color.color_333333);
                    }
                    if (item.getIs_follow() == 1) {
                        dialog.setIcon(R.mipmap.ic_dynamic_cancle_follow);
                        dialog.setText("取消关注");
                        dialog.setTextColor(R.color.color_ff7747);
                    }


                    dialog.setListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onFirstAction() {
                            // Unfollowing asks for confirmation first, while following happens at
                            // once. Both pass the current is_follow, so the listener can tell
                            // which way to change it.
                            if (item.getIs_follow() == 1) {
                                new CommonDialog.ConfirmDialogBuilder((FragmentActivity) context)
                                        .setContent("确认不在关注@" + item.getInfo().getNickname() + "了吗？")
                                        .setListener(new CommonDialog.ConfirmListener() {
                                            @Override
                                            public void onConfirm(BaseDialog dialog) {
                                                dynamicListener.follow(item.getIs_follow(), item.getInfo().getUid(), helper.getAdapterPosition());
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onCancel(BaseDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            } else {
                                dynamicListener.follow(item.getIs_follow(), item.getInfo().getUid(), helper.getAdapterPosition());
                            }
                            dialog.getDialog().dismiss();
                        }


                        @Override
                        public void onSecondAction() {
                            // Navigation to the user goes through ChatUtils.RoomNavigator, and
                            // then the sheet is closed.
                            ChatUtils.RoomNavigator.navigateToUser(item.getInfo().getUid());
                            dialog.getDialog().dismiss();
                        }
                    });

                }
                dialog.show();

            }
        });
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is stopped before leaving for the detail screen.
                stopPlayback();
                Intent intent = new Intent(context, DynamicDeatilActivity.class);
                intent.putExtra("dynamic_detail", item);
                context.startActivity(intent);

            }
        });
        llComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlayback();
                Intent intent = new Intent(context, DynamicDeatilActivity.class);
                intent.putExtra("dynamic_detail", item);
                context.startActivity(intent);
                // The tracking event is sent after the detail screen is started.
                StatisticsTracker.onEvent("G3");
            }
        });
        // This bind uses the same rule as the UPDATE_LIKE refresh: 1 shows the praised icon, 0
        // shows the plain one, and other values keep the current icon.
        if (item.getIs_praise() == 1) {
            iv_praise.setImageResource(R.mipmap.ic_dynamic_praise_success);
        } else if (item.getIs_praise() == 0) {
            iv_praise.setImageResource(R.mipmap.ic_user_dynamic_like);
        }
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The praise icon's window location, width and height are sent with the praise
                // state, id and current position, so the listener knows where the icon sits on
                // screen.
                int[] location = new int[2];
                iv_praise.getLocationInWindow(location);
                dynamicListener.praise(item.getIs_praise(), Long.parseLong(item.getDynamicid()), helper.getAdapterPosition(), location, iv_praise.getWidth(), iv_praise.getHeight());
            }
        });
        circularImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Playback is stopped before opening the author's profile.
                stopPlayback();
                Intent intent = new Intent(context, PersonDynamicActivity.class);
                intent.putExtra("user_id", item.getInfo().getUid());
                context.startActivity(intent);
                StatisticsTracker.onEvent("G4");
            }
        });
    }

    public void setDynamicListener(DynamicActionListener dynamicListener) {
        this.dynamicListener = dynamicListener;
    }

    /**
     * Returns -1 when no clip is marked as last started.
     */
    public int getPlayingPosition() {
        return playingPosition;
    }


    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    /**
     * Stops the shared player and rebinds the row that was playing as stopped. It does nothing
     * when playingPosition is -1. Screen changes from this adapter call it first.
     */
    private void stopPlayback() {
        if (playingPosition != -1) {
            getData().get(playingPosition).setVoicePlaying(false);
            notifyItemChanged(playingPosition);
            AudioPlayer.getInstance().stop();
        }
    }

    public void setOnRoomClickListener(OnRoomClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The host implements this to handle a tap on the "in room" badge. It receives the room id,
     * room type and uid of the post's author.
     */
    public interface OnRoomClickListener {

        void onRoomClick(RoomInfo roomInfo);

    }

}
