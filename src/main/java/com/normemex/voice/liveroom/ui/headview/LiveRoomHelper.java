/*
 * Shows live-room broadcast messages in two animated banners: a one-line headline text view and a
 * top "flying gift" panel of inflated gift cards. showHeadLine either plays a message at once or
 * queues it in headlineQue while either banner is animating, and the end listener of each
 * animation drains that queue through getNextMsg. For each message, display fills the shared
 * SpannableStringBuilder through the setter for its body type, and disFlyGiftPlay builds a gift
 * card only when the gift's total price is at least 500000. The setters return an empty builder at
 * that same price, so the two banners split messages by price. setTvHeadLine and setTopGiftFly
 * must both be called before any message is shown.
 */
package com.normemex.voice.liveroom.ui.headview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ScreenUtils;
import com.normemex.voice.common.utils.StorageUtils;
import com.normemex.voice.common.widget.CircularImageView;
import com.normemex.voice.common.widget.BitmapImageSpan;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.data.model.GiftEntity;
import com.normemex.voice.liveroom.data.model.chat.BuyNobleRunwayMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.ChatMsgEntity;
import com.normemex.voice.liveroom.data.model.chat.GiftMoreRunwayMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.HeadLineMsgBodyEntity;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Random;

/**
 * Holds the view references, animators, queue and busy flags for one activity; every method
 * touches the views directly, so calls are expected on the UI thread.
 */
public class LiveRoomHelper {

    private static final String TAG = "LiveRoomHelper";

    /**
     * Used to inflate card layouts, load images, read string and color resources and measure the
     * screen width for the slide animations.
     */
    private FragmentActivity mActivity;
    /**
     * Receives the room id of a clicked gift card or headline; each caller checks it for null, so
     * it may stay unset.
     */
    private OnJumpRoomListener onJumpRoomListener;

    public LiveRoomHelper(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * Rank titles for the two highest noble ids, read as NOBLE_NAME[nobleId - 7], so only ids 7
     * and 8 are valid there.
     */
    private final String[] NOBLE_NAME = new String[]{"亲王", "至尊王者"};
    /**
     * Eight rank titles read as RUNWAY_BUY_NOBLE_NAME[nobleId - 1], so a bought noble id must lie
     * between 1 and 8.
     */
    private final String[] RUNWAY_BUY_NOBLE_NAME = new String[]
            {"骑士", "男爵", "子爵", "伯爵", "侯爵", "公爵", "亲王", "至尊王者"};
    /**
     * Prefix of the gift picture address; callers append the gift id and ".png", so gid 12 becomes
     * this prefix followed by "12.png".
     */
    private static final String BASE_GIFT_IMAGE_URL = "http://upload.voice.example/resource/mobile/image/gift/mgift";
    /**
     * One builder reused by every headline; each content setter clears it before writing, so its
     * length after a setter tells display whether any text was produced.
     */
    private SpannableStringBuilder builder = null;
    private TextView tvHeadLine;
    private FrameLayout flyTopGiftShowAll;
    /**
     * True from the start to the end (or cancel) of the headline animation; together with
     * isFlyAnimPlaying it decides whether a new message is queued.
     */
    private boolean isAnimPlaying = false;
    /**
     * Same role as isAnimPlaying for the flying-gift panel; both flags must be false before a
     * message is shown immediately.
     */
    private boolean isFlyAnimPlaying = false;
    private AnimatorSet headLineAnimSet;
    private AnimatorSet flyGiftAnimSet;
    /**
     * Created lazily on the first showHeadLine call; messages wait here in arrival order while a
     * banner is busy.
     */
    private ArrayDeque<ChatMsgEntity> headlineQue = null;
    private ArrayDeque<ChatMsgEntity> flyLineQue = null;

    /**
     * Digit images indexed by the digit value, so giftNumImage[7] draws a 7; setGiftCount relies
     * on entries 0 to 9 being in order.
     */
    private Integer[] giftNumImage = new Integer[]{
            R.mipmap.gift_num_0,
            R.mipmap.gift_num_1,
            R.mipmap.gift_num_2,
            R.mipmap.gift_num_3,
            R.mipmap.gift_num_4,
            R.mipmap.gift_num_5,
            R.mipmap.gift_num_6,
            R.mipmap.gift_num_7,
            R.mipmap.gift_num_8,
            R.mipmap.gift_num_9,
    };

    /**
     * Receiver-count badges indexed by count minus one; disFlyGiftPlay reads it only for two or
     * more receivers, and with nine entries the count can be at most 9.
     */
    private Integer[] giftPeoNumImage = new Integer[]{
            R.mipmap.gift_peo_num1,
            R.mipmap.gift_peo_num2,
            R.mipmap.gift_peo_num3,
            R.mipmap.gift_peo_num4,
            R.mipmap.gift_peo_num5,
            R.mipmap.gift_peo_num6,
            R.mipmap.gift_peo_num7,
            R.mipmap.gift_peo_num8,
            R.mipmap.gift_peo_num9,
    };

    /**
     * 根据从0开始的结果序号取骰子表情的图片资源id
     */
    public static int getDiceResult(Context context, int result) {
        // The server result is zero-based while the resource names start at 1, so result 0 looks
        // up "ic_emoj_dice_1". getIdentifier returns 0 when no mipmap of that name exists.
        String diceResult = "ic_emoj_dice_" + (result + 1);

        // Resolves the name at run time against the app's own package, so the resources must keep
        // this exact naming pattern.
        return context.getResources().getIdentifier(diceResult, "mipmap", context.getPackageName());
    }

    /**
     * Same lookup as getDiceResult for the "ic_emoj_morra_" images, shifting the zero-based result
     * by one.
     */
    public static int getCaiquanResult(Context context, int result) {
        String caiquanResult = "ic_emoj_morra_" + (result + 1);

        return context.getResources().getIdentifier(caiquanResult, "mipmap", context.getPackageName());
    }

    /**
     * Same lookup for the "ic_emoj_ball_" images; result 2 resolves "ic_emoj_ball_3".
     */
    public static int getBallResult(Context context, int result) {
        String ballResult = "ic_emoj_ball_" + (result + 1);

        return context.getResources().getIdentifier(ballResult, "mipmap", context.getPackageName());
    }


    /**
     * Must run before setTopGiftFly's first message and before showHeadLine, because display
     * writes to this view and the shared builder.
     */
    public void setTvHeadLine(TextView textHeadLine) {
        this.tvHeadLine = textHeadLine;
        // The builder exists only after this call, so showHeadLine fails on a null builder if this
        // setter was skipped.
        builder = new SpannableStringBuilder();
        // The animators target the view given here; calling this setter again builds a fresh
        // AnimatorSet and listener for the new view.
        initHeadLineAnim();
    }

    /**
     * Stores the container that receives gift cards and builds its animation; disFlyGiftPlay adds
     * views to this container without a null check.
     */
    public void setTopGiftFly(FrameLayout topGiftShowAll) {
        flyTopGiftShowAll = topGiftShowAll;
        initTopGiftFlyAnim();
    }

    /**
     * Builds a three-step horizontal slide for the gift container: in from the right edge in 800
     * ms, hold for 8000 ms, out past the left edge in 800 ms, 9.6 seconds in total.
     */
    private void initTopGiftFlyAnim() {
        flyGiftAnimSet = new AnimatorSet();
        // Width is read once here, so the slide distance does not follow later rotation or
        // resizing unless this runs again.
        int screenWidth = ScreenUtils.DpConverter.getScreenWidth(mActivity);

        ObjectAnimator translationInX = ObjectAnimator.ofFloat(flyTopGiftShowAll, "translationX", screenWidth, 0);
        translationInX.setDuration(800);

        ObjectAnimator translationOutX = ObjectAnimator.ofFloat(flyTopGiftShowAll, "translationX", 0, -screenWidth);
        translationOutX.setDuration(800);

        // Animating from 0 to 0 keeps the panel still, so this step acts as a timed pause inside
        // playSequentially.
        ObjectAnimator stayX = ObjectAnimator.ofFloat(flyTopGiftShowAll, "translationX", 0, 0);
        stayX.setDuration(8000);

        flyGiftAnimSet.playSequentially(translationInX, stayX, translationOutX);
        // The listener keeps isFlyAnimPlaying in step with the animation and empties the container
        // afterwards, so each run shows only the cards added since the last run.
        flyGiftAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The container may have been hidden by a card's close button during the previous
                // run, so it is made visible again on every start.
                flyTopGiftShowAll.setVisibility(View.VISIBLE);
                isFlyAnimPlaying = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Hiding and clearing the container here means the next message starts from an
                // empty panel.
                flyTopGiftShowAll.setVisibility(View.GONE);
                flyTopGiftShowAll.removeAllViews();
                isFlyAnimPlaying = false;
                // Chains to the next queued message; the headline listener calls the same method,
                // so either banner finishing can release the queue.
                getNextMsg();
            }

            // Cancel only clears the flag and the cards; it does not pull the next message itself.
            @Override
            public void onAnimationCancel(Animator animator) {
                isFlyAnimPlaying = false;
                flyTopGiftShowAll.removeAllViews();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    /**
     * Builds the headline slide: in from the right in 1200 ms, hold for 6000 ms, out to the left
     * in 1200 ms, 8.4 seconds in total, on tvHeadLine.
     */
    private void initHeadLineAnim() {
        headLineAnimSet = new AnimatorSet();
        int screenWidth = ScreenUtils.DpConverter.getScreenWidth(mActivity);

        ObjectAnimator translationInX = ObjectAnimator.ofFloat(tvHeadLine, "translationX", screenWidth, 0);
        translationInX.setDuration(1200);

        ObjectAnimator translationOutX = ObjectAnimator.ofFloat(tvHeadLine, "translationX", 0, -screenWidth);
        translationOutX.setDuration(1200);

        // A 0-to-0 translation works as a 6-second pause between the slide in and the slide out.
        ObjectAnimator stayX = ObjectAnimator.ofFloat(tvHeadLine, "translationX", 0, 0);
        stayX.setDuration(6000);

        // The listener mirrors the gift panel's listener: the flag is true while running, the view
        // is hidden at the end, and the queue is resumed.
        headLineAnimSet.playSequentially(translationInX, stayX, translationOutX);
        headLineAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                tvHeadLine.setVisibility(View.VISIBLE);
                isAnimPlaying = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                tvHeadLine.setVisibility(View.GONE);
                isAnimPlaying = false;
                // The queue is read again even if the gift panel is still flying; getNextMsg then
                // plays the next message or keeps consuming until a banner is busy.
                getNextMsg();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                isAnimPlaying = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * 显示头条消息
     *
     * @param chatMsgEntity
     */
    public void showHeadLine(ChatMsgEntity chatMsgEntity) {
        // A null message is dropped before the queue is touched.
        if (chatMsgEntity == null)
            return;

        // The queue is created here and not in the constructor, so getNextMsg must tolerate a null
        // queue.
        if (headlineQue == null)
            headlineQue = new ArrayDeque<>();

        // Either busy banner makes the message wait; it does not matter which banner the message
        // will use, because the message type and price only become known in display and
        // disFlyGiftPlay.
        if (isAnimPlaying || isFlyAnimPlaying) {
            headlineQue.addLast(chatMsgEntity);
        } else {
            // The headline is built first; below 500000 total price it gets text, and at or above
            // that price its setter leaves the builder empty.
            display(builder, chatMsgEntity);
            // The same message is then offered to the gift panel, which builds a card only at or
            // above the 500000 price.
            disFlyGiftPlay(chatMsgEntity);
        }
    }

    /**
     * 显示消息
     *
     * @param chatMsgEntity
     */
    private void display(SpannableStringBuilder builder, ChatMsgEntity chatMsgEntity) {
        // Clears any room-jump listener left by an earlier type-18 headline; setHeadlineContent
        // sets a new listener only for gifts with id 3 or 4.
        tvHeadLine.setOnClickListener(null);
        // The setter is chosen by the runtime class of the message body: single-gift headline,
        // multi-receiver gift, or noble purchase.
        if (chatMsgEntity.msgbody instanceof HeadLineMsgBodyEntity) {
            builder = setHeadlineContent(builder, ((HeadLineMsgBodyEntity) chatMsgEntity.msgbody));
        } else if (chatMsgEntity.msgbody instanceof GiftMoreRunwayMsgBodyEntity) {
            builder = setGiftMoreRunwayContent(builder, ((GiftMoreRunwayMsgBodyEntity) chatMsgEntity.msgbody));
        } else if (chatMsgEntity.msgbody instanceof BuyNobleRunwayMsgBodyEntity) {
            builder = setBuyNobleRunwayContent(builder, ((BuyNobleRunwayMsgBodyEntity) chatMsgEntity.msgbody));
        }
        // An empty builder means the setter chose not to produce a headline, so no animation
        // starts and isAnimPlaying stays false.
        if (builder.length() > 0) {
            tvHeadLine.setText(builder);
            startHeadlinAnim();
        }
    }

    // 礼物总价值达到50万时，在屏幕上方展示飞屏礼物，带送礼者（和收礼者）头像、礼物图片和数量
    private void disFlyGiftPlay(ChatMsgEntity chatMsgEntity) {

        // Handles a type-18 single gift with a card showing both avatars. For a multi-receiver
        // gift it uses a sender-only card, whose layout depends on whether all receivers are
        // involved.
        if (chatMsgEntity.getMsgbody() instanceof HeadLineMsgBodyEntity) {

            HeadLineMsgBodyEntity msgbody = (HeadLineMsgBodyEntity) chatMsgEntity.getMsgbody();

            int type = msgbody.getType();
            // Only type-18 bodies costing at least 500000 become cards; other types and cheaper
            // gifts leave the container unchanged.
            if (type == 18 && msgbody.getGift().getTotal_price() >= 500000) {
                // Inflated with a null parent, so the card gets its layout parameters when it is
                // added to the container below.
                View view = View.inflate(mActivity, R.layout.live_room_fly_gift, null);
                CircularImageView ivGiftSender = view.findViewById(R.id.iv_gift_sender);
                CircularImageView ivGiftAccpter = view.findViewById(R.id.iv_gift_accpter);
                ImageView ivGift = view.findViewById(R.id.iv_gift);
                TextView tvGiftSender = view.findViewById(R.id.tv_gift_sender);
                TextView tvGiftAccpter = view.findViewById(R.id.tv_gift_accpter);
                TextView tvGiftCount = view.findViewById(R.id.tv_gift_count);
                ImageView ivGiftCancel = view.findViewById(R.id.iv_cancel);
                ImageView ivGiftIcon = view.findViewById(R.id.iv_gift_icon);

                // Captured into the click lambdas, so each card jumps to the room of its own
                // message.
                int rid = msgbody.getRoominfo().getRid();

                // Tapping the gift icon asks the listener to switch to the room in which the gift
                // was sent.
                ivGiftIcon.setOnClickListener(v -> {
                    if (onJumpRoomListener != null) {
                        onJumpRoomListener.jumpRoom(rid);
                    }
                });

                // Hides the container without ending flyGiftAnimSet; its end listener still runs
                // later, clears the cards and moves on to the queue.
                ivGiftCancel.setOnClickListener(v -> {
                    flyTopGiftShowAll.clearAnimation();
                    flyTopGiftShowAll.setVisibility(View.GONE);
                });

                // When the message's room id equals AppMemContext.lastStatusCode the jump icon is
                // hidden, so no jump is offered for that room.
                if (AppMemContext.lastStatusCode == rid) {
                    ivGiftIcon.setVisibility(View.GONE);
                }

                String nicknameSender = msgbody.getSender().getNickname();
                String headimageSender = msgbody.getSender().getHeadimage();
                String nicknameGetter = msgbody.getGetter().getNickname();
                String headimageGetter = msgbody.getGetter().getHeadimage();
                // The full gift count is shown here because this card has a single receiver.
                int number = msgbody.getGift().getCount();
                int gid = msgbody.getGift().getGid();
                // Image name is the base prefix plus the gift id and ".png", matching the address
                // built in setManyPeopleGiftViewContent.
                String giftUrl = BASE_GIFT_IMAGE_URL + gid + ".png";

                ImageLoader.getInstance().display(mActivity, headimageGetter, ivGiftAccpter);
                ImageLoader.getInstance().display(mActivity, headimageSender, ivGiftSender);
                ImageLoader.getInstance().display(mActivity, giftUrl, ivGift);
                tvGiftSender.setText(nicknameSender);
                tvGiftAccpter.setText(nicknameGetter);

                // The count is drawn as digit images rather than plain text; see setGiftCount.
                tvGiftCount.setText(setGiftCount(number));
                // Adding the card is what makes the child-count check at the end of this method
                // start the animation.
                flyTopGiftShowAll.addView(view);
            }
        } else if (chatMsgEntity.getMsgbody() instanceof GiftMoreRunwayMsgBodyEntity) {
            GiftMoreRunwayMsgBodyEntity msgbody = (GiftMoreRunwayMsgBodyEntity) chatMsgEntity.getMsgbody();
            // An is_all gift above the price threshold uses the "all" layout with no
            // receiver-count badge.
            if (msgbody.isIs_all() && msgbody.getGift().getTotal_price() >= 500000) {
                View view = View.inflate(mActivity, R.layout.live_room_fly_gift_all, null);
                setManyPeopleGiftViewContent(view, msgbody);
            } else if (!msgbody.isIs_all() && msgbody.getGift().getTotal_price() >= 500000) {

                // A gift to a chosen set of receivers shows a badge with the number of receivers.
                View view = View.inflate(mActivity, R.layout.live_room_fly_gift_many, null);
                // Receiver count comes from the uid list size; this branch reads it without a null
                // check.
                int num = msgbody.getGetter().getUid().size();
                // One receiver or none leaves the method before any card is added, so no flying
                // animation starts for that message.
                if (num <= 1) {
                    return;
                }
                ImageView imageView = view.findViewById(R.id.iv_people_num);
                // Two receivers select giftPeoNumImage[1], the second badge; the count must not
                // exceed 9.
                imageView.setImageResource(giftPeoNumImage[num - 1]);
                setManyPeopleGiftViewContent(view, msgbody);
            }
        }
        // Starts the animation only when some card was added, whichever branch added it. The null
        // check matters for messages that add nothing when setTopGiftFly was never called.
        if (flyTopGiftShowAll != null && flyTopGiftShowAll.getChildCount() >= 1) {
            startFlyGiftAnim();
        }

    }

    /**
     * Fills a sender-only card, used by both the "all" and the "many" layouts, so both layouts
     * must contain these view ids. It then adds the card to the container.
     */
    private void setManyPeopleGiftViewContent(View view, GiftMoreRunwayMsgBodyEntity msgBody) {

        CircularImageView ivGiftSender = view.findViewById(R.id.iv_gift_sender);
        ImageView ivGift = view.findViewById(R.id.iv_gift);
        TextView tvGiftSender = view.findViewById(R.id.tv_gift_sender);
        TextView tvGiftCount = view.findViewById(R.id.tv_gift_count);
        ImageView ivGiftCancel = view.findViewById(R.id.iv_cancel);
        ImageView ivGiftIcon = view.findViewById(R.id.iv_gift_icon);

        // As in the single-gift card, the room id drives the jump click and the hiding of the jump
        // icon.
        int rid = msgBody.getRoominfo().getRid();

        ivGiftIcon.setOnClickListener(v -> {
            if (onJumpRoomListener != null) {
                onJumpRoomListener.jumpRoom(rid);
            }
        });

        ivGiftCancel.setOnClickListener(v -> {
            flyTopGiftShowAll.clearAnimation();
            flyTopGiftShowAll.setVisibility(View.GONE);
        });

        if (AppMemContext.lastStatusCode == rid) {
            ivGiftIcon.setVisibility(View.GONE);
        }

        String nicknameSender = msgBody.getSender().getNickname();
        String headimageSender = msgBody.getSender().getHeadimage();
        msgBody.getSender().getStealth();
        int userSize = msgBody.getGetter().getUid().size();
        int number = msgBody.getGift().getCount();
        int gid = msgBody.getGift().getGid();
        String giftUrl = BASE_GIFT_IMAGE_URL + gid + ".png";

        ImageLoader.getInstance().display(mActivity, headimageSender, ivGiftSender);
        ImageLoader.getInstance().display(mActivity, giftUrl, ivGift);
        tvGiftSender.setText(nicknameSender);

        // Shows the count per receiver with integer division: 20 gifts to 4 receivers show ×5, and
        // 10 gifts to 3 show ×3. The uid list must not be empty here.
        int result = number / userSize;

        // Uses the same digit-image rendering as the single-gift card.
        tvGiftCount.setText(setGiftCount(result));
        flyTopGiftShowAll.addView(view);
    }


    /**
     * Builds text whose characters are each covered by an image: a multiplication sign, then one
     * image per digit. count must not be negative, because '-' would give a negative index into
     * giftNumImage.
     */
    private SpannableString setGiftCount(int count) {
        // Count 25 gives "*25 ": index 0 takes the x image, indices 1 and 2 take the digit images,
        // and the trailing space stays plain.
        SpannableString spannableString = new SpannableString("*" + count + " ");

        // The "*" only reserves a character for the x image; the asterisk itself is never shown.
        ImageSpan spanx = new ImageSpan(mActivity, R.mipmap.gift_num_x);
        spannableString.setSpan(spanx, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Digits come from the decimal text, so 105 gives '1', '0', '5' in turn.
        char[] charArray = String.valueOf(count).toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            // Subtracting '0' turns the character into its digit value, which is the index into
            // giftNumImage.
            int num = charArray[i] - '0';
            Integer imageId = giftNumImage[num];
            ImageSpan span = new ImageSpan(mActivity, imageId);
            // Digit i sits at index i + 1 because index 0 holds the x image.
            spannableString.setSpan(span, i + 1, i + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return spannableString;
    }

    /**
     * Calling start() triggers the start listener, which sets isFlyAnimPlaying; visibility is also
     * set here directly.
     */
    private void startFlyGiftAnim() {

        flyGiftAnimSet.start();
        flyTopGiftShowAll.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the headline slide; the start listener sets isAnimPlaying, which getNextMsg checks to
     * stop draining the queue.
     */
    private void startHeadlinAnim() {

        headLineAnimSet.start();

        tvHeadLine.setVisibility(View.VISIBLE);
    }

    /**
     * 麦上用户购买贵族
     *
     * @param builder
     * @param entity
     */
    public SpannableStringBuilder setBuyNobleRunwayContent(SpannableStringBuilder builder, BuyNobleRunwayMsgBodyEntity entity) {
        // Clears the shared builder so text and spans from the previous headline do not carry
        // over.
        builder.clear();

        int start;
        int end;

        // A missing getter or an empty getter nickname selects the "bought for self" text;
        // otherwise the text names both sender and getter.
        if (entity.getGetter() == null || TextUtils.isEmpty(entity.getGetter().getNickname())) {
            tvHeadLine.setBackgroundResource(R.mipmap.ic_live_room_headline_buy_noble);

            String nicknameSender = entity.getSender().getNickname();

            int getterNobleId = entity.getGift().getNoble_id();
            // Noble id 1 maps to the first of the eight titles; any id outside 1 to 8 is out of
            // range.
            String name = RUNWAY_BUY_NOBLE_NAME[getterNobleId - 1];

            String result = mActivity.getString(R.string.room_headline_buy_noble_myself,
                    nicknameSender, name);
            builder.append(result);
            builder.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.room_color_8B3B0B)), 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The red span covers the last name.length() + 9 characters; with a two-character
            // title that is the final 11 characters. This count must match the fixed tail text of
            // the format resource.
            start = result.length() - (name.length() + 9);
            end = result.length();
            builder.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.room_color_FF3939)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // The sender name is assumed to start at index 3, after three fixed leading characters
            // of the format string; a sender "Tom" gets its underline on indices 3 to 6.
            int startNameSender = 3;
            int endNameSender = startNameSender + nicknameSender.length();
            builder.setSpan(new UnderlineSpan(), startNameSender, endNameSender, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return builder;
        } else {
            // Same background as the self-purchase branch; only the text and the second underline
            // differ.
            tvHeadLine.setBackgroundResource(R.mipmap.ic_live_room_headline_buy_noble);

            String nicknameSender = entity.getSender().getNickname();
            String nicknameGetter = entity.getGetter().getNickname();
            int getterNobleId = entity.getGift().getNoble_id();
            String name = RUNWAY_BUY_NOBLE_NAME[getterNobleId - 1];

            String result = mActivity.getString(R.string.room_headline_buy_noble_spokesperson,
                    nicknameSender, nicknameGetter, name);
            builder.append(result);
            builder.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.room_color_8B3B0B)), 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Same tail colouring rule as the self-purchase branch: the last title length plus 9
            // characters are red.
            start = result.length() - (name.length() + 9);
            end = result.length();
            builder.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.room_color_FF3939)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int startNameSender = 3;
            int endNameSender = startNameSender + nicknameSender.length();
            builder.setSpan(new UnderlineSpan(), startNameSender, endNameSender, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The getter name is assumed to start 9 characters after the sender name ends; with
            // sender "Tom" the getter underline starts at index 15.
            int startNameGetter = endNameSender + 9;
            int endNameGetter = startNameGetter + nicknameGetter.length();
            builder.setSpan(new UnderlineSpan(), startNameGetter, endNameGetter, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            return builder;
        }
    }

    /**
     * 设置一个用户的礼物消息
     *
     * @param builder
     * @param entity
     * @return
     */
    public SpannableStringBuilder setHeadlineContent(SpannableStringBuilder builder, HeadLineMsgBodyEntity entity) {
        // Clears the builder first, so the early return below yields empty text and display skips
        // the headline.
        builder.clear();

        String result;
        int start;
        int end;
        LogUtils.log("type = " + entity.getType());

        // Gifts worth 500000 or more are left to the flying-gift panel, and no headline text is
        // produced.
        if (entity.getGift().getTotal_price() >= 500000) {
            return builder;
        }
        // Only types 17, 18, 29, 19, 2 and 26 write text; any other type leaves the builder empty.
        if (entity.getType() == 17) {

            int goldenNum = entity.getGift().getTotal_price();
            // The background is chosen by value band; below 50000 the view keeps whatever
            // background the previous headline set.
            if (goldenNum >= 50000 && goldenNum < 100000) {
                tvHeadLine.setBackgroundResource(R.mipmap.ic_live_room_headline);
            } else if (goldenNum >= 100000 && goldenNum < 500000) {
                tvHeadLine.setBackgroundResource(R.mipmap.gift_icon_mid);
            }
            String nicknameSender = entity.getSender().getNickname();

            // Fills the format string with sender, gift name, multiple, number and total value,
            // all passed as strings.
            result = mActivity.getString(R.string.room_headline_award, nicknameSender,
                    entity.getGift().getGiftname(), "" + entity.getGift().getMultiple(), "" + entity.getGift().getNumber(), "" + goldenNum);
            builder.append(result);
            builder.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.white)), 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The sender name is coloured from index 3, so the format string must put exactly
            // three characters before the first placeholder.
            int startNameSender = 3;
            int endNameSender = startNameSender + entity.getSender().getNickname().length();
            builder.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.room_live_chat_user_name)), startNameSender, endNameSender, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        } else if (entity.getType() == 18) {

            // The sender's noble id chooses both the background and which format string is used;
            // ids 7 and 8 add a rank title.
            int nobleId = entity.getSender().getNoble_id();

            int totalPrice = entity.getGift().getTotal_price();
            String nicknameSender = entity.getSender().getNickname();
            String nicknameGetter = entity.getGetter().getNickname();


            GiftEntity gift = entity.getGift();
            // Only gift ids 3 and 4 make the headline clickable to jump to the sending room; other
            // gifts clear the listener.
            if (gift.getGid() == 3 || gift.getGid() == 4) {
                tvHeadLine.setOnClickListener(v -> {
                    if (onJumpRoomListener != null) {
                        onJumpRoomListener.jumpRoom(entity.getRoominfo().getRid());
                    }
                });
            } else {
                tvHeadLine.setOnClickListener(null);
            }

            // The background is picked by setGiftTvBg, which lets rank 7 or 8 take precedence over
            // the price band.
            setGiftTvBg(nobleId, totalPrice, tvHeadLine);

            // Ids below 7 use the plain send text; higher ids index NOBLE_NAME with nobleId - 7,
            // so only 7 and 8 are valid there.
            if (nobleId < 7) {
                result = mActivity.getString(R.string.room_headline_sendgift, nicknameSender, nicknameGetter,
                        "" + entity.getGift().getCount(), entity.getGift().getGiftname());

            } else {
                // The rank title is inserted as the second argument, after the sender name.
                result = mActivity.getString(R.string.room_headline_noble_sendgift, nicknameSender, NOBLE_NAME[nobleId - 7], nicknameGetter,
                        "" + entity.getGift().getCount(), entity.getGift().getGiftname());
            }
            builder.append(result);
            builder.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.white)), 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            LogUtils.log(TAG, 200 + "-------------" + result);
            // The span offsets depend on which format string was used, so the same noble test is
            // repeated here.
            if (nobleId < 7) {
                int startNameSender = 0;
                int endNameSender = startNameSender + nicknameSender.length();
                builder.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.room_live_chat_user_name)), startNameSender, endNameSender, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The getter name is assumed to begin 4 characters after the sender name; with a
                // 5-character sender it starts at index 9.
                int startNameGetter = endNameSender + 4;
                int endNameGetter = startNameGetter + nicknameGetter.length();
                builder.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.room_live_chat_user_name)), startNameGetter, endNameGetter, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                // For nobles the highlight starts one character after the sender name and covers a
                // fixed length: 10 characters for id 7 and 12 for id 8.
                int startNameSender = nicknameSender.length() + 1;
                int endNameSender = 0;
                // These fixed lengths must match the rank title plus the template text around it
                // in the noble format string.
                if (nobleId == 7) {
                    endNameSender = startNameSender + 10;
                } else if (nobleId == 8) {
                    endNameSender = startNameSender + 12;
                }
                builder.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.room_live_chat_user_name)), startNameSender, endNameSender, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }


        } else if (entity.getType() == 29) {
            // The game headlines (types 29, 19, 2 and 26) share one pattern: sender name coloured,
            // then a 2-character slot after the count replaced by the gift bitmap.
            String nicknameSender = entity.getSender().getNickname();
            tvHeadLine.setBackgroundResource(R.mipmap.gift_icon_game);
            result = mActivity.getString(R.string.runway_shoot_darts, nicknameSender,
                    "" + entity.getGift().getCount(), entity.getGift().getGiftname());
            builder.append(result);
            builder.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.white)), 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            start = 0;
            end = entity.getSender().getNickname().length();
            builder.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.mb_live_chat_user_name)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The image slot starts 11 characters plus the count's digit count after the sender
            // name; with a 3-character sender and count 10 it starts at index 16.
            start = end + 11 + ("" + entity.getGift().getCount()).length();
            // The gift picture is read from the app cache directory as a file named "mgift" plus
            // the gift id, so it must have been saved there before.
            File parentFile = StorageUtils.getCacheDir(mActivity);
            File image = new File(parentFile, "/mgift" + entity.getGift().getGid());
            String absolutePath = image.getAbsolutePath();
            // decodeFile returns null when the file is missing or cannot be decoded, and that null
            // is passed to the span.
            Bitmap bitmap = BitmapFactory.decodeFile(absolutePath);
            BitmapImageSpan span = new BitmapImageSpan(mActivity, bitmap, 1);
            // The span replaces two characters of the formatted text, so the format string must
            // leave a two-character placeholder at this position.
            builder.setSpan(span, start, start + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (entity.getType() == 19) {
            String nicknameSender = entity.getSender().getNickname();
            tvHeadLine.setBackgroundResource(R.mipmap.gift_icon_game);
            result = mActivity.getString(R.string.runway_football, nicknameSender,
                    "" + entity.getGift().getCount(), entity.getGift().getGiftname());
            builder.append(result);
            builder.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.white)), 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            start = 0;
            end = entity.getSender().getNickname().length();
            builder.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.mb_live_chat_user_name)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The football text puts 14 fixed characters between the sender name and the count;
            // the image then covers the two characters after the count.
            start = end + 14 + ("" + entity.getGift().getCount()).length();
            File parentFile = StorageUtils.getCacheDir(mActivity);
            File image = new File(parentFile, "/mgift" + entity.getGift().getGid());
            String absolutePath = image.getAbsolutePath();
            Bitmap bitmap = BitmapFactory.decodeFile(absolutePath);
            BitmapImageSpan span = new BitmapImageSpan(mActivity, bitmap, 1);
            builder.setSpan(span, start, start + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (entity.getType() == 2) {
            String nicknameSender = entity.getSender().getNickname();
            tvHeadLine.setBackgroundResource(R.mipmap.gift_icon_game);

            String giftCount = entity.getGift().getCount() + "";
            String giftName = entity.getGift().getGiftname();

            result = mActivity.getString(R.string.runway_egg, nicknameSender, giftCount, giftName);
            builder.append(result);
            builder.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.white)), 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            start = 0;
            end = nicknameSender.length();
            builder.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.mb_live_chat_user_name)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The count is measured as text, so a count of 100 moves the image three characters to
            // the right, not two.
            start = end + 9 + giftCount.length();


            File parentFile = StorageUtils.getCacheDir(mActivity);
            File image = new File(parentFile, "/mgift" + entity.getGift().getGid());
            String absolutePath = image.getAbsolutePath();
            Bitmap bitmap = BitmapFactory.decodeFile(absolutePath);
            BitmapImageSpan span = new BitmapImageSpan(mActivity, bitmap, 1);
            builder.setSpan(span, start, start + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        } else if (entity.getType() == 26) {

            tvHeadLine.setBackgroundResource(R.mipmap.gift_icon_game);
            String nicknameSender = entity.getSender().getNickname();
            String giftCount = entity.getGift().getCount() + "";
            String giftName = entity.getGift().getGiftname();
            result = mActivity.getString(R.string.runway_big_sailing, nicknameSender, giftCount, giftName);
            builder.append(result);
            builder.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.white)), 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            start = 0;
            end = nicknameSender.length();
            builder.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.mb_live_chat_user_name)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // A 3-character sender with count 5 puts the image at indices 17 to 19.
            start = end + 13 + giftCount.length();

            File parentFile = StorageUtils.getCacheDir(mActivity);
            File image = new File(parentFile, "/mgift" + entity.getGift().getGid());
            String absolutePath = image.getAbsolutePath();
            Bitmap bitmap = BitmapFactory.decodeFile(absolutePath);
            BitmapImageSpan span = new BitmapImageSpan(mActivity, bitmap, 1);
            builder.setSpan(span, start, start + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }


    /**
     * 麦上用户群发头条设置内容
     *
     * @param builder
     * @param entity
     * @return
     */
    public SpannableStringBuilder setGiftMoreRunwayContent(SpannableStringBuilder builder, GiftMoreRunwayMsgBodyEntity entity) {

        // A null body returns the builder unchanged, without clearing it.
        if (entity == null) {
            return builder;
        }

        builder.clear();

        int start;
        int end;

        int giftCount;

        // The per-receiver count needs a non-empty uid list; otherwise 0 is shown, which avoids
        // division by zero.
        if (entity.getGetter() != null && entity.getGetter().getUid() != null && entity.getGetter().getUid().size() > 0) {
            // Integer division: 30 gifts to 3 receivers show 10 each, and 10 gifts to 3 show 3.
            giftCount = entity.getGift().getCount() / entity.getGetter().getUid().size();
        } else {
            giftCount = 0;
        }

        String result;
        // Expensive multi-receiver gifts go to the flying panel, so the headline stays empty here.
        if (entity.getGift().getTotal_price() >= 500000) {
            return builder;
        } else {
            int nobleId = entity.getSender().getNoble_id();
            int totalPrice = entity.getGift().getTotal_price();

            String nicknameSender = entity.getSender().getNickname();
            String nicknameGetter = "";

            // An is_all gift passes an empty getter name to the format string; otherwise the
            // getter object's getAllNickName supplies the combined receiver names.
            if (entity.isIs_all()) {
                setGiftTvBg(nobleId, totalPrice, tvHeadLine);
                if (nobleId < 7) {
                    result = mActivity.getString(R.string.room_headline_sendgift_all_mic, nicknameSender, nicknameGetter,
                            "" + giftCount, entity.getGift().getGiftname());
                } else {
                    result = mActivity.getString(R.string.room_headline_noble_sendgift_all_mic, nicknameSender, NOBLE_NAME[nobleId - 7], nicknameGetter,
                            "" + giftCount, entity.getGift().getGiftname());
                }
            } else {
                setGiftTvBg(nobleId, totalPrice, tvHeadLine);
                // Here getGetter() is used without a null check, unlike the count calculation
                // above.
                nicknameGetter = entity.getGetter().getAllNickName();
                if (nobleId < 7) {
                    result = mActivity.getString(R.string.room_headline_sendgift_more, nicknameSender, nicknameGetter,
                            "" + giftCount, entity.getGift().getGiftname());
                } else {
                    result = mActivity.getString(R.string.room_headline_noble_sendgift_more, nicknameSender, NOBLE_NAME[nobleId - 7], nicknameGetter,
                            "" + giftCount, entity.getGift().getGiftname());
                }
            }

            builder.append(result);
            builder.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.white)), 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // Non-noble senders have both names coloured; nobles have one highlight after the
            // sender name instead.
            if (nobleId < 7) {
                int startNameSender = 0;
                int endNameSender = startNameSender + nicknameSender.length();
                builder.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.room_live_chat_user_name)),
                        startNameSender, endNameSender, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                int singStringLength;
                if (entity.isIs_all()) {
                    // Both branches use a gap of 6 characters between the sender name and the
                    // getter name in the non-noble texts.
                    singStringLength = 6;
                } else {
                    singStringLength = 6;
                }
                // For is_all the getter name is empty, so this span has zero length at
                // endNameSender + 6.
                int startNameGetter = endNameSender + singStringLength;
                int endNameGetter = startNameGetter + nicknameGetter.length();
                builder.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.room_live_chat_user_name)),
                        startNameGetter, endNameGetter, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                // The noble highlight starts one character after the sender name and has a fixed
                // length that depends on is_all and on the rank.
                int startNameSender = nicknameSender.length() + 1;
                int endNameSender = 0;

                // The "all" texts are 4 characters longer than the "more" texts for the same rank:
                // 16 and 18 versus 12 and 14.
                if (entity.isIs_all()) {
                    if (nobleId == 7) {
                        endNameSender = startNameSender + 16;
                    } else if (nobleId == 8) {
                        endNameSender = startNameSender + 18;
                    }
                } else {
                    if (nobleId == 7) {
                        endNameSender = startNameSender + 12;
                    } else if (nobleId == 8) {
                        endNameSender = startNameSender + 14;
                    }
                }

                builder.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.room_live_chat_user_name)),
                        startNameSender, endNameSender, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        return builder;
    }

    /**
     * Picks the headline background: ranks 7 and 8 get their own images; other senders get one by
     * price band. Below 50000 the background is left unchanged.
     */
    private void setGiftTvBg(int nobleId, int totalPrice, TextView tvHeadLine) {
        if (nobleId > 6) {
            if (nobleId == 7) {
                tvHeadLine.setBackgroundResource(R.mipmap.ic_live_room_gift_runaway_noble_qinwang);
            } else if (nobleId == 8) {
                tvHeadLine.setBackgroundResource(R.mipmap.ic_live_room_gift_runaway_noble_wangzhe);
            }
        } else {
            // Bands are half-open: 50000 to 99999 uses the basic image, and 100000 to 499999 the
            // middle one.
            if (totalPrice >= 50000 && totalPrice < 100000) {
                tvHeadLine.setBackgroundResource(R.mipmap.ic_live_room_headline);
            } else if (totalPrice >= 100000 && totalPrice < 500000) {
                tvHeadLine.setBackgroundResource(R.mipmap.gift_icon_mid);
            }
        }
    }

    /**
     * Called from both animation end listeners. It takes messages from the front of the queue and
     * shows each until one of them starts a banner.
     */
    private void getNextMsg() {
        if (headlineQue != null) {
            ChatMsgEntity chatMsgEntity;
            // Messages that start no banner, such as those with empty text and no card, are
            // consumed and dropped, and the loop moves on.
            while ((chatMsgEntity = headlineQue.pollFirst()) != null) {
                display(builder, chatMsgEntity);
                disFlyGiftPlay(chatMsgEntity);
                // Stops as soon as either flag turns true, relying on start() having run the start
                // listener; later messages stay queued for the next end event.
                if (isAnimPlaying || isFlyAnimPlaying) {
                    break;
                }
            }
        }
    }

    private void getFlyNextMsg() {
        if (flyLineQue != null) {
            ChatMsgEntity flyChatMsgEntity = flyLineQue.pollFirst();
            if (flyChatMsgEntity != null) {
                disFlyGiftPlay(flyChatMsgEntity);
            }
        }
    }

    /**
     * Returns a value from 0 to boundNum - 1 from a new Random created on each call. boundNum must
     * be positive, or nextInt throws IllegalArgumentException.
     */
    public int getRandomResult(int boundNum) {

        Random random = new Random();
        // The zero-based result matches what getDiceResult, getCaiquanResult and getBallResult
        // expect, since they add 1 themselves.
        int i = random.nextInt(boundNum);

        LogUtils.log(TAG, i + "");

        return i;
    }


    /**
     * Implemented by the host to switch rooms. It receives the rid from the message's room info
     * when a gift card's icon or a clickable type-18 headline is tapped.
     */
    public interface OnJumpRoomListener {
        void jumpRoom(int rid);
    }

    /**
     * May be set at any time; every click handler reads this field when the click happens, not
     * when the view is built.
     */
    public void setOnJumpRoomListener(OnJumpRoomListener onJumpRoomListener) {
        this.onJumpRoomListener = onJumpRoomListener;
    }
}
