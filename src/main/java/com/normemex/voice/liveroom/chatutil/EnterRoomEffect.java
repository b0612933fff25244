/*
 * Shows an entry banner for each user who enters a live room, one at a time. handleEnter drops
 * stealth users and plain low-level users, and enqueue either shows the entry at once or queues it
 * while another is playing. showEnter picks the look from the VIP seat flag, the noble id or the
 * wealth level. Nobles get an SVGA animation with their name and avatar; the others get a
 * slide-in, slide-out animation on rootView. The shared playing flag, together with the queue
 * drained by playNext on every finish, error or skipped entry, keeps banners from overlapping.
 */
package com.normemex.voice.liveroom.chatutil;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.normemex.voice.common.utils.ImageViewHelper;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ScreenUtils;
import com.normemex.voice.common.utils.TextStyleUtils;
import com.normemex.voice.common.widget.BitmapImageSpan;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.data.model.chat.EnterMsgBodyEntity;

import java.util.ArrayDeque;

public class EnterRoomEffect {

    /**
     * Built by play on first use and then restarted for every slide banner.
     */
    private AnimatorSet animatorSet;

    private TextView contentText;

    private TextView levelText;

    private ImageView levelIcon;

    private View background;

    private View rootView;

    /**
     * Entries waiting while playing is true, oldest at the front.
     */
    private ArrayDeque<EnterMsgBodyEntity> pendingQueue;

    private Context context;

    private SVGAImageView svgaView;

    /**
     * Read by enqueue to choose between showing an entry at once and queueing it; set true by the
     * SVGA branch and the slide animator, and cleared when either finishes.
     */
    private boolean playing = false;

    private SVGAParser svgaParser;

    /**
     * Indexed by noble id minus one, so id 1 gets the first file and id 8 the last.
     */
    private String[] svgaFiles = {
            "qishi_approach_svga.svga",
            "nanjue_approach_svga.svga",
            "zijue_approach_svga.svga",
            "bojue_approach_svga.svga",
            "houjue_approach_svga.svga",
            "gongjue_approach_svga.svga",
            "qinwang_approach_svga.svga",
            "zhizun_approach_svga.svga"
    };

    /**
     * rootView must contain every view id that initViews looks up.
     */
    public EnterRoomEffect(Context context, View rootView) {
        this.context = context;
        this.pendingQueue = new ArrayDeque<>();
        this.rootView = rootView;
        this.svgaParser = new SVGAParser(context);
        initViews();
    }

    private void initViews() {
        contentText = rootView.findViewById(R.id.tv_enter_content);
        levelText = rootView.findViewById(R.id.tv_enter_level_content);
        background = rootView.findViewById(R.id.fl_item_bg);
        levelIcon = rootView.findViewById(R.id.iv_level);
        // The banner stays hidden until an entry is shown.
        rootView.setVisibility(View.INVISIBLE);
        svgaView = rootView.findViewById(R.id.svgaImageView);
        // A single loop makes the SVGA reach onFinished, which hides the banner and moves on to
        // the next queued entry.
        svgaView.setLoops(1);
    }

    /**
     * 处理入场消息
     */
    public void handleEnter(final EnterMsgBodyEntity entity) {
        // isVIP holds true when the VIP seat flag is 0, and noble holds true when the noble id is
        // 0. The entry is dropped when all three are true: for example, a user at level 12 with no
        // seat and no noble id is still shown.
        boolean isVIP = entity.getUserinfo().getUser().getIs_vip_seat() == 0;
        boolean status = entity.getUserinfo().getUser().getWealth_level() <= 11;
        boolean isShowState = entity.getUserinfo().getUser().getStealth() == 1;
        boolean noble = entity.getUserinfo().getUser().getNoble_id() == 0;
        LogUtils.d("EnterRoomEffectUtil", "vip:" + isVIP);
        LogUtils.d("EnterRoomEffectUtil", "level:" + status);
        LogUtils.d("EnterRoomEffectUtil", "stealth:" + isShowState);
        LogUtils.d("EnterRoomEffectUtil", "nobleId:" + noble);
        if (isShowState) {
            return;
        }
        if (isVIP && status && noble) {
            return;
        }

        // The constructor already creates the queue; this keeps enqueue working if it is ever
        // null.
        if (pendingQueue == null) {
            pendingQueue = new ArrayDeque<>();
        }

        enqueue(entity);
    }

    public void enqueue(EnterMsgBodyEntity entity) {
        if (!playing) {
            showEnter(entity);
        } else {

            // The oldest entry is dropped only when more than 30 are waiting. A queue of 30 grows
            // to 31, and a queue of 31 drops one and returns to 31, so it never holds more than
            // 31.
            if (pendingQueue.size() > 30) {
                pendingQueue.pollFirst();
            }

            pendingQueue.addLast(entity);
        }

    }

    private void showEnter(final EnterMsgBodyEntity entity) {

        // Entries with an empty nickname or the stealth flag show nothing and pass straight to the
        // next queued entry.
        if (!TextUtils.isEmpty(entity.getUserinfo().getUser().getNickname()) && entity.getUserinfo().getUser().getStealth() != 1) {
            String name = entity.getUserinfo().getUser().getNickname();
            final String content = name + "     进入直播间";
            Log.d("EnterRoomEffectUtil", "name:" + name);
            Log.d("EnterRoomEffectUtil", "content:" + content);
            contentText.setText(content);
            // Both text views get the same text, and each branch below decides which one is
            // visible.
            levelText.setText(content);
            final int level = entity.getUserinfo().getUser().getWealth_level();
            // This type is passed unchanged to every level icon lookup.
            final int type = 0;
            final int vip = entity.getUserinfo().getUser().getIs_vip_seat();
            final int nobleId = entity.getUserinfo().getUser().getNoble_id();// 贵族
            Log.d("EnterRoomEffectUtil", "vip:" + vip);
            // A VIP seat wins over noble and level: a fixed background with the plain text, then
            // the slide animation through play.
            if (vip == 1) {
                background.setVisibility(View.VISIBLE);
                levelIcon.setVisibility(View.GONE);
                levelText.setVisibility(View.GONE);
                contentText.setVisibility(View.VISIBLE);

                background.setBackgroundResource(R.mipmap.ic_live_room_vip_enter);
            } else if (nobleId > 0) {
                // 当前是贵族
                background.setVisibility(View.GONE);
                // Nobles do not use the slide animator; the root is shown directly and hidden
                // again when the SVGA finishes or fails.
                rootView.setVisibility(View.VISIBLE);
                // nobleId is at least 1 here, so the index is never negative. Ids above 8 yield
                // null and move on to the next entry without playing.
                final String fileSvga = nobleId <= svgaFiles.length ? svgaFiles[nobleId - 1] : null;
                if (TextUtils.isEmpty(fileSvga)) {
                    rootView.setVisibility(View.INVISIBLE);
                    playNext();
                    return;
                }
                // Set before the asynchronous parse so that entries arriving meanwhile are queued
                // instead of overwriting this one.
                playing = true;
                svgaParser.parse(fileSvga, new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(final SVGAVideoEntity videoItem) {
                        final SVGADynamicEntity drawer = new SVGADynamicEntity();
                        TextPaint textPaint = new TextPaint();
                        textPaint.setColor(Color.WHITE);
                        textPaint.setTextSize(22);
                        String message = context.getString(R.string.room_live_enter_room_tip, entity.getUserinfo().getUser().getNickname(), TextStyleUtils.getNobleName(nobleId, 0));
                        final SpannableStringBuilder spannableString = new SpannableStringBuilder(message);
                        int resourceId = TextStyleUtils.getLevelIconRes(context, level, type);
                        Bitmap levelBitMap = BitmapFactory.decodeResource(context.getResources(), resourceId);
                        // The scale factor brings the icon to 30 px high; a 60 px icon is scaled
                        // by 0.5.
                        Bitmap bitmap2 = ImageViewHelper.scaleBitmap(levelBitMap, 30f / levelBitMap.getHeight());
                        // The image span covers chars 0 to 7, the length of "Bitmap1", so the icon
                        // replaces the first seven chars of the message.
                        spannableString.setSpan(new BitmapImageSpan(context, bitmap2), 0, "Bitmap1".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        if (nobleId >= 6) {
                            // Nobles from id 6 up get their nickname colored, starting at the
                            // fixed offset 8 and spanning the nickname's length.
                            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(TextStyleUtils.getNobleColor(nobleId))), 8, 8 + entity.getUserinfo().getUser().getNickname().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        }

                        StaticLayout staticLayout = new StaticLayout(spannableString,
                                0, spannableString.length(),
                                textPaint, 0, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                        // The text layout is bound to the dynamic key "Bitmap1" for noble id 6 and
                        // up, and to "Bitmap2" otherwise.
                        drawer.setDynamicText(staticLayout, nobleId >= 6 ? "Bitmap1" : "Bitmap2");

                        // The SVGA starts only once the circle-cropped avatar has loaded or
                        // failed, so the load time of the image delays the banner.
                        Glide.with(context)
                                .asBitmap()
                                .load(entity.getUserinfo().getUser().getHeadimage())
                                .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                                .into(new CustomTarget() {
                                    @Override
                                    public void onResourceReady(Object arg0, com.bumptech.glide.request.transition.Transition arg1) {
                                        setAvatar((Bitmap) arg0, arg1);
                                    }

                                    public void setAvatar(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                        // The avatar is bound to a fixed dynamic image key before
                                        // the drawable is built, so it appears in the animation.
                                        drawer.setDynamicImage(bitmap, "4acb2115e02284d5f34086948a5ef7eb");
                                        SVGADrawable drawable = new SVGADrawable(videoItem, drawer);
                                        svgaView.setImageDrawable(drawable);
                                        svgaView.startAnimation();
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        Log.d("ddddd", "onLoadFailed");
                                        // Without an avatar the animation still plays, so
                                        // onFinished still fires and the queue keeps moving.
                                        SVGADrawable drawable = new SVGADrawable(videoItem, drawer);
                                        svgaView.setImageDrawable(drawable);
                                        svgaView.startAnimation();
                                    }

                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {
                                    }
                                });

                    }

                    @Override
                    public void onError() {
                        // A failed parse hides the banner, clears playing and moves on, which
                        // keeps the queue from stalling.
                        LogUtils.e("onError");
                        rootView.setVisibility(View.INVISIBLE);
                        playing = false;
                        playNext();
                    }
                });
                // The callback is set just after the parse is started; its onFinished hides the
                // banner, clears playing and advances to the next entry.
                svgaView.setCallback(new SVGACallback() {
                    @Override
                    public void onFinished() {
                        rootView.setVisibility(View.INVISIBLE);
                        playing = false;
                        playNext();
                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onStep(int i, double v) {

                    }

                    @Override
                    public void onRepeat() {

                    }
                });
                // Returns before play so the slide animator never runs for nobles.
                return;
            } else {
                background.setVisibility(View.VISIBLE);
                levelText.setVisibility(View.VISIBLE);
                contentText.setVisibility(View.GONE);
                levelIcon.setVisibility(View.VISIBLE);
                levelIcon.setBackgroundResource(TextStyleUtils.getLevelIconRes(context, level, type));
                // The level bands choose the background. For a level outside 11 to 50, the
                // background stays visible with whatever resource was last set on it, while the
                // text and icon are hidden.
                if (level >= 11 && level <= 18) {

                    // 11-18
                    background.setBackgroundResource(R.mipmap.ic_live_user_enter_room_11_18);
                } else if (level >= 19 && level <= 33) {

                    // 19-33
                    background.setBackgroundResource(R.mipmap.ic_live_user_enter_room_19_33);
                } else if (level >= 34 && level <= 50) {

                    // 34-50
                    background.setBackgroundResource(R.mipmap.ic_live_user_enter_room_34_50);
                } else {
                    levelText.setVisibility(View.GONE);
                    contentText.setVisibility(View.GONE);
                    levelIcon.setVisibility(View.GONE);
                }
            }
            // Runs only for the VIP and level branches; the slide animator sets playing when it
            // starts.
            play();
        } else {
            playNext();
        }

    }

    /**
     * Slides target in from the right edge over 500 ms, holds it for 1500 ms, then slides it out
     * to the left over 500 ms, about 2.5 s in all. On a 1080 px wide screen, translationX goes
     * from 1080 to 0 and then from 0 to -1080.
     */
    private AnimatorSet createSlideAnimator(final View target) {
        final AnimatorSet set = new AnimatorSet();

        int screenWidth = ScreenUtils.DpConverter.getScreenWidth(context);

        // 滑入动画
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(target, "translationX",
                screenWidth, 0);
        slideIn.setDuration(500);

        // 停留1.5秒后滑出
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(target, "translationX",
                0, -screenWidth);
        slideOut.setDuration(500);
        slideOut.setStartDelay(1500);

        set.playSequentially(slideIn, slideOut);     // 按顺序播放
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                target.setVisibility(View.VISIBLE);
                playing = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the view, resets its offset for the next run, and chains to the next
                // queued entry.
                target.setVisibility(View.INVISIBLE);
                playing = false;
                target.setTranslationX(0);   // 重置位置
                playNext();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel clears the flag but neither hides the view nor advances the queue.
                playing = false;
            }
        });

        return set;
    }

    /**
     * Takes the oldest waiting entry. Because showEnter calls back here for skipped entries, a run
     * of skipped entries is worked through by recursion until one is shown or the queue is empty.
     */
    private void playNext() {
        if (pendingQueue != null) {
            EnterMsgBodyEntity next = pendingQueue.pollFirst();
            if (next != null) {
                showEnter(next);
            }
        }

    }

    /**
     * The same AnimatorSet and its listener serve every slide banner; only the first call builds
     * it.
     */
    public void play() {
        if (animatorSet == null) {
            animatorSet = createSlideAnimator(rootView);
        }
        animatorSet.start();
        rootView.setVisibility(View.VISIBLE);
    }

}
