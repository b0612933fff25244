/*
 * Shows live-room gift animations one gift at a time. Gift icons rise from a start point centred
 * horizontally, then move onto each receiver's mic position, and a combo count then pulses.
 * Optional SVGA effects and scattered group-gift icon patterns read from XML assets also play.
 * showGift caches the message and calls startGiftAnim, which posts what 1003 only while
 * isGiftQueued is false; dispatchHandler turns an entity arriving with 1003 into
 * playGiftAnimation. When the count pulse ends, a group gift polls with what 1004 every 150 ms
 * until a new hit arrives or eight tries pass, and a non-group gift goes straight to
 * MSG_DOUBLE_HIT_END. That removes the cache entry and fades the views, after which
 * releaseAnimationViews clears isGiftQueued and posts 1003 again; reset and destroy stop the
 * cycle.
 */
package com.normemex.voice.liveroom.ui.gift;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAParser;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ScreenUtils;
import com.normemex.voice.common.utils.ThreadPool;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.data.model.GroupGiftPositionEntity;
import com.normemex.voice.liveroom.data.model.chat.BaseMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.GiftMoreMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.GiftMsgBodyEntity;
import com.normemex.voice.liveroom.ui.roomcontent.LiveRoomMicListView;
import com.normemex.voice.liveroom.widget.svga.CustomSVGAView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;

/**
 * Not a View itself: it drives views inflated from a ViewStub and must be built on a thread with a
 * Looper, because dispatchHandler is a default Handler bound to the constructing thread.
 */
public class LiveGiftAnimView {

    /**
     * Sent by delayDoubleHit 150 ms ahead; its case re-posts what 1004 through the dispatcher with
     * the same key.
     */
    private static final int MSG_DOUBLE_HIT_DELAY = 0x0066;
    /**
     * Finishes the current gift. It arrives with a key in obj from delayDoubleHit, or with no obj
     * 50 ms after a non-group count pulse.
     */
    public static final int MSG_DOUBLE_HIT_END = 0x0065;
    /**
     * what code of the message playGiftEffect sends with the entity for restype 1 single gifts of
     * 50 or more.
     */
    private static final int MSG_GROUP_GIFT = 10005;
    private static final String TAG = "LiveGiftMsgDispatcher";
    /**
     * How far, in px, flyIconUp lifts an icon; also subtracted to get animEndX.
     */
    private int animOffsetX = ScreenUtils.dpConverter.dp2px(AppMemContext.appContext, 80.0f);
    /**
     * The y where the rise ends (start y minus animOffsetX), used as the starting y of
     * moveIconToMic; recomputed in every playGiftAnimation call.
     */
    private int animEndX = LiveRoomMicListView.micPositions[5][1] - animOffsetX;
    private FrameLayout micPosAnimContainer;
    private FrameLayout allMicAnimContainer;
    private FrameLayout parentContainer;
    private ValueAnimator doubleHitAnimator;
    /**
     * Apart from their initial values, these four public fields are only assigned in reset within
     * this class.
     */
    public boolean hasPendingDoubleHit = false;
    public boolean isDoubleHitEnabled = false;
    public String currentGiftKey = "";
    public String lastGiftKey = "";
    /**
     * Built once by initCountAnimator; shows and then fades the all-mic banner.
     */
    private AnimatorSet countFadeAnimator;
    /**
     * Built once; fades every icon and count slot, then calls releaseAnimationViews.
     */
    private ValueAnimator doubleHitEndAnimator;
    private CustomSVGAView svgaView;
    private GiftMsgDispatcher giftManager;
    /**
     * Set by parsePositions from the first attribute of the points tag, on a thread-pool thread.
     */
    private int groupGiftTotal;
    private int groupCount;
    /**
     * Cleared by reset so the double-hit end listener stops posting further messages.
     */
    public boolean isAttached;
    private Context context;
    private SVGAParser svgaPlayer;
    private View layoutView;

    /**
     * Field initialisers, including dispatchHandler, run before this body, so the handler handed
     * to init is already built. The stub is inflated into room_live_showgift_layout before the
     * views are looked up.
     */
    public LiveGiftAnimView(Context context, ViewStub vsGiftAnim, FrameLayout msgDispatch) {
        this.context = context;
        this.svgaPlayer = new SVGAParser(context);
        if (layoutView == null) {
            vsGiftAnim.setLayoutResource(R.layout.room_live_showgift_layout);
            layoutView = vsGiftAnim.inflate();
            bindViews(layoutView);
        }


        if (this.parentContainer == null) {
            this.parentContainer = msgDispatch;
        }
        if (giftManager == null) {
            giftManager = GiftMsgDispatcher.getInstance();
            giftManager.init(dispatchHandler);
        }
        isAttached = true;
    }

    /**
     * The message is cached before its key is posted. If a gift is already running, startGiftAnim
     * posts nothing and only the cache holds it. The SVGA and group effects play at once, outside
     * that queue.
     */
    public void showGift(BaseMsgBodyEntity msgEntity) {
        getGiftManager().addGiftMsgToCache(msgEntity);
        startGiftAnim(getGiftManager().getCacheKey(msgEntity));
        playGiftEffect(msgEntity, ScreenUtils.dpConverter.getScreenWidth(AppMemContext.appContext), ScreenUtils.dpConverter.getScreenHeight(AppMemContext.appContext));
    }

    /**
     * Does nothing once reset has released and nulled svgaView.
     */
    public void playSvga(String url, UserEntity entity) {
        if(svgaView!=null) {
            svgaView.play(url, entity);
        }
    }

    private void bindViews(View rlGiftAnim) {
        micPosAnimContainer = rlGiftAnim.findViewById(R.id.fl_mic_pos_anim_container);
        allMicAnimContainer = rlGiftAnim.findViewById(R.id.fl_all_mic_anim_container);
        svgaView = rlGiftAnim.findViewById(R.id.csv_svga);

    }

    /**
     * Lazily fetches the dispatcher singleton and registers this view's handler with it, the same
     * way the constructor does.
     */
    public GiftMsgDispatcher getGiftManager() {

        if (giftManager == null) {
            giftManager = GiftMsgDispatcher.getInstance();
            giftManager.init(dispatchHandler);
        }
        return giftManager;
    }

    /**
     * Silently drops the request while giftManager is null; unlike getGiftManager it never creates
     * one.
     */
    public void postGiftMessage(int what, String cacheKey) {
        if (giftManager != null) {
            giftManager.dispatchGiftMsg(what, cacheKey);
        }
    }

    private void notifyManager(String cacheKey) {
        if (giftManager != null) {
            giftManager.removeCacheByKey(cacheKey);
        }
    }


    /**
     * Picks an effect from restype and gid. For restype 1 with gid 2000570, the bundled
     * personality SVGA plays with the receiver's user. A restype 1 single gift with num of 50 or
     * more also sends MSG_GROUP_GIFT. For restype 2 with any other gid, a remote SVGA plays with
     * no user; any other restype plays nothing.
     */
    public void playGiftEffect(BaseMsgBodyEntity msgEntity, int parentWidth, int parentHeight) {
        int gid = 0;
        groupCount = parentWidth;
        int restype = 0;
        if (msgEntity instanceof GiftMsgBodyEntity) {
            restype = ((GiftMsgBodyEntity) msgEntity).getGift().getRestype();
            gid = ((GiftMsgBodyEntity) msgEntity).getGift().getGid();
            // Holds getGetter(), the receiving user, whose head image the personality SVGA uses.
            UserEntity senderEntity = ((GiftMsgBodyEntity) msgEntity).getGetter();
            if (restype == 1) {
                if (gid == 2000570) {
                    String svgaUrl = "gift_personality.svga";
                    playSvga(svgaUrl, senderEntity);
                }
                LogUtils.debug("GroupGIFT", "是组合礼物");
                if (((GiftMsgBodyEntity) msgEntity).getGift().getNum() >= 50) {
                    LogUtils.debug("GroupGIFT", "是组合礼物  发送消息");
                    Message message = dispatchHandler.obtainMessage();
                    message.what = MSG_GROUP_GIFT;
                    message.obj = msgEntity;
                    dispatchHandler.sendMessage(message);
                }
            }
        } else if (msgEntity instanceof GiftMoreMsgBodyEntity) {
            restype = ((GiftMoreMsgBodyEntity) msgEntity).getGift().getRestype();
            gid = ((GiftMoreMsgBodyEntity) msgEntity).getGift().getGid();
            UserEntity senderEntity = new UserEntity();
            // The getter head-image map must be non-empty, since next() on an empty key set throws
            // NoSuchElementException; "first" means first in the map's iteration order.
            Map<String, String> headMap = ((GiftMoreMsgBodyEntity) msgEntity).getGetter().getHeadimage();
            // takes the head image of the first getter
            senderEntity.setHeadimage(headMap.get(headMap.keySet().iterator().next()));
            if (gid == 2000570 && restype == 1) {
                String svgaUrl = "gift_personality.svga";
                playSvga(svgaUrl, senderEntity);
            }
        }
        // The remote file name is built from the id, so gid 42 loads a file ending in
        // mgift42.svga.
        if (restype == 2 && gid != 2000570) {
            String svgaUrl = "http://upload.media-host.example/resource/mobile/svga/mgift" + gid + ".svga";

            playSvga(svgaUrl, null);
        }

    }

    /**
     * Work runs on a pool thread. total only chooses which XML asset of positions to use, while
     * layoutGroupGiftIcons receives groupGiftTotal, which parsePositions sets from that file. An
     * IOException, such as a missing asset, is printed and nothing is shown.
     */
    public void showGroupGift(final File svgaFile, final int total, final FrameLayout container) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int groupTier = getGroupTier(total);
                LogUtils.debug("groupCount = " + groupTier);
                Uri uri = Uri.fromFile(svgaFile);
                AssetManager am = container.getContext().getAssets();

                try {
                    InputStream is = null;
                switch (groupTier) {
                    case 50:
                        is = am.open("v_50.xml");
                        break;
                    case 99:
                        is = am.open("v_99.xml");
                        break;
                    case 188:
                        is = am.open("v_188.xml");
                        break;
                    case 520:
                        is = am.open("v_520.xml");
                        break;
                    case 1314:
                        is = am.open("v_1314.xml");
                        break;
                    case 3344:
                        is = am.open("v_3344.xml");
                        break;
                }


                    if (is == null) {
                        return;
                    }
                    // parsePositions fills groupGiftTotal as a side effect, so the field is read
                    // only after this call; the stream is closed here, not by the parser.
                    final List<GroupGiftPositionEntity> pointList = parsePositions(is);
                    is.close();


                    layoutGroupGiftIcons(container, pointList, uri, groupGiftTotal, groupTier);
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }
        });


    }

    /**
     * Rounds a count down to the nearest tier, with everything under 99 (zero and negatives
     * included) giving 50. For example, 200 gives 188, 1313 gives 520, and 5000 gives 3344.
     */
    public int getGroupTier(int count) {

        if (count < 99) {
            return 50;

        } else if (count < 188) {
            return 99;

        } else if (count < 520) {
            return 188;

        } else if (count < 1314) {
            return 520;

        } else if (count < 3344) {
            return 1314;

        } else {
            return 3344;
        }

    }

    /**
     * Positions in the XML are in a 720 by 540 design space, scaled to the screen width and to a
     * height of three quarters of that width. Icons are built off the UI thread; attaching them
     * and the fade run inside container.post on the container's UI thread. total and tier are not
     * read here.
     */
    private void layoutGroupGiftIcons(final FrameLayout container, final List<GroupGiftPositionEntity> pointList,
                                      Uri uri, int total, int tier) {
        final List<ImageView> icons = new ArrayList<>();
        float widthRatio = (float) ScreenUtils.dpConverter.getScreenWidth(context) / 720;
        // Integer division happens before the float step. For a width of 1080: 1080/4 = 270, times
        // 3 is 810, and 810/540.0 = 1.5, matching widthRatio 1080/720 = 1.5.
        float heightRatio = (ScreenUtils.dpConverter.getScreenWidth(context) / 4 * 3) / 540.0f;
        Random r = new Random();
        // A single random shift in [0, 80) design units is taken from both x and y of every point,
        // moving the whole pattern up and left together. For example, point (300, 200) with tx 20
        // at ratio 1.5 lands at margins (420, 270).
        int tx = r.nextInt(80);
        for (int i = 0; i < pointList.size(); i++) {
            ImageView icon = new ImageView(container.getContext());
            icon.setImageURI(uri);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenUtils.dpConverter.dp2px(context, 20), ScreenUtils.dpConverter.dp2px(context, 20));
            lp.leftMargin = (int) ((pointList.get(i).getX() - tx) * widthRatio);
            lp.topMargin = (int) ((pointList.get(i).getY() - tx) * heightRatio);
            icon.setLayoutParams(lp);
            icons.add(icon);
        }

        container.post(new Runnable() {
            @Override
            public void run() {


                // The container's layout params are cast to RelativeLayout.LayoutParams, so its
                // parent must be a RelativeLayout or this throws ClassCastException.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
                lp.width = ScreenUtils.dpConverter.getScreenWidth(context);
                lp.height = (ScreenUtils.dpConverter.getScreenWidth(context) / 4) * 3;
                container.setLayoutParams(lp);

                // Clears any previous pattern so icons from an earlier group gift never pile up.
                container.removeAllViews();
                for (int i = 0; i < pointList.size(); i++) {
                    container.addView(icons.get(i));
                }
                Animation animation = AnimationUtils.loadAnimation(container.getContext(), R.anim.alpha);

                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Icons are removed only when the alpha animation finishes, so each
                        // pattern is visible for exactly that animation's length.
                        container.removeAllViews();

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

              /* 开始播放XML里定义好的动画*/
                container.startAnimation(animation);


            }
        });


    }

    /**
     * Each point tag's first attribute becomes x and its second y, read by position rather than by
     * name, so attribute order in the asset matters. A point is only added to the list at its end
     * tag.
     */
    private List<GroupGiftPositionEntity> parsePositions(InputStream is) {

        XmlPullParser xmlParser = Xml.newPullParser();
        try {
            xmlParser.setInput(is, "UTF-8");

            int evtType = xmlParser.getEventType();
            List<GroupGiftPositionEntity> entities = null;
            GroupGiftPositionEntity point = null;

            while (evtType != XmlPullParser.END_DOCUMENT) {

                switch (evtType) {
                    case XmlPullParser.START_DOCUMENT:
                        // The list is created at START_DOCUMENT, which is the parser's first
                        // event, so it exists before any end tag adds to it.
                        entities = new ArrayList<>();
                        break;
                    case XmlPullParser.START_TAG:

                        if (xmlParser.getName().equals("points")) {
                            // Overwrites the shared groupGiftTotal field each time a points tag is
                            // read.
                            groupGiftTotal = Integer.parseInt(xmlParser.getAttributeValue(0));
                        } else if (xmlParser.getName().equals("point")) {

                            point = new GroupGiftPositionEntity();
                            point.setX(Integer.parseInt(xmlParser.getAttributeValue(0)));
                            point.setY(Integer.parseInt(xmlParser.getAttributeValue(1)));
                        } else if (xmlParser.getName().equals("points")) {

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (xmlParser.getName().equals("point")) {
                            entities.add(point);
                            point = null;
                        }
                        break;
                }
                evtType = xmlParser.next();
            }
            return entities;
        } catch (Exception e) {
            LogUtils.debug("Exception = " + e.toString());
            return null;
        }


    }

    /**
     * Marks the view detached so the double-hit end listener posts nothing more. It releases the
     * dispatcher and the SVGA view; playSvga is a no-op afterwards.
     */
    public void reset() {

        isAttached = false;
        if (giftManager != null) {
            giftManager.release();
            currentGiftKey = "";
            hasPendingDoubleHit = false;
            lastGiftKey = "";
            isDoubleHitEnabled = false;
        }
        if(svgaView!=null) {
            svgaView.release();
            svgaView = null;
        }
    }

    public void onGiftHit(int giftId) {

    }

    /**
     * Drops every pending message on the handler, including delayed double-hit polls and end
     * messages, so no callback runs after this.
     */
    public void destroy() {
        dispatchHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Three parallel caches keyed by receiver slot index 0..n-1. bindGiftViews grows them
     * together, so every loop may index all three with the same i. Slots persist across gifts and
     * are reused.
     */
    private SparseArray<View> giftCountViews = new SparseArray<>();
    private SparseArray<ImageView> giftIconViews = new SparseArray<>();
    private SparseArray<TextView> giftCountTexts = new SparseArray<>();

    /**
     * Layout constants in px from dimension resources and the screen. micStartX centres a
     * 68dp-wide icon on the screen, and micStartY starts at entry 5 of micPositions.
     */
    private int giftIconSize = AppMemContext.appContext.getResources().getDimensionPixelSize(R.dimen.sw_48dp);
    private int micStartX = (ScreenUtils.dpConverter.getScreenWidth(AppMemContext.appContext) / 2) - (AppMemContext.appContext.getResources().getDimensionPixelSize(R.dimen.sw_68dp) / 2);
    private int micStartY = LiveRoomMicListView.micPositions[5][1];
    private int iconOffsetY = ScreenUtils.dpConverter.dp2px(AppMemContext.appContext, 50);
    private float micIconSize = AppMemContext.appContext.getResources().getDimensionPixelSize(R.dimen.sw_68dp);

    /**
     * Gate for one-at-a-time playback: while a gift is running, nothing is posted. The flag is
     * cleared by releaseAnimationViews or by a 1003 reply with no entity.
     */
    public void startGiftAnim(String cacheKey) {
        if (!isGiftQueued) {
            postGiftMessage(1003, cacheKey);
            isGiftQueued = true;
        }

    }

    /**
     * All-mic banner, inflated once on first use and rebound for each gift.
     */
    private View allMicView;
    private ImageView allMicGiftIcon;
    private TextView allMicSenderName;
    private TextView allMicGiftInfo;

    /**
     * Attaches one icon and one count view per receiver. Each icon sits at the common start point,
     * and each count view is centred vertically on its receiver's mic y. Cached views still
     * attached are detached first, because addView throws IllegalStateException for a child that
     * already has a parent. When isAll is set, the banner is added as well.
     */
    private void bindGiftViews(final List<Integer> micnums, int gid, final int count, String name, String senderName, boolean isAll) {
        for (int i = 0; i < micnums.size(); i++) {
            ImageView iv = giftIconViews.get(i);
            if (iv == null) {
                iv = new ImageView(context);
                iv.setScaleType(ImageView.ScaleType.FIT_START);
                iv.setAdjustViewBounds(true);
                giftIconViews.put(i, iv);
            } else if (iv.getParent() != null) {
                micPosAnimContainer.removeView(iv);
            }
            int size = context.getResources().getDimensionPixelSize(R.dimen.sw_68dp);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT);
            flp.leftMargin = micStartX;
            flp.topMargin = micStartY;
            micPosAnimContainer.addView(iv, flp);
            ImageLoader.getInstance().loadImage(context, "http://upload.media-host.example/resource/mobile/image/gift/mgift" + gid + ".png", iv);
            iv.invalidate();

            View countParent = giftCountViews.get(i);
            if (countParent == null) {
                countParent = View.inflate(context, R.layout.room_live_showgift_gift_count, null);
                giftCountViews.put(i, countParent);
                giftCountTexts.put(i, countParent.findViewById(R.id.tv_gift_count));
            } else if (countParent.getParent() != null) {
                micPosAnimContainer.removeView(countParent);
            }

            int pos = micnums.get(i);
            // mapComboLevel turns the mic number into the row used to index micPositions for the
            // count view.
            int layoutPos = DoubleHitSpans.mapComboLevel(pos);
            FrameLayout.LayoutParams countlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, giftIconSize);
            countlp.leftMargin = LiveRoomMicListView.micPositions[layoutPos][0];
            // Subtracting half of giftIconSize, which is also the view's height, centres the count
            // view on the mic's y.
            countlp.topMargin = (LiveRoomMicListView.micPositions[layoutPos][1] - (giftIconSize / 2));
            micPosAnimContainer.addView(countParent, countlp);
        }

        if (isAll) {
            if (allMicView == null) {
                allMicView = View.inflate(context, R.layout.room_live_showgift_all_mic_item, null);
                allMicGiftIcon = allMicView.findViewById(R.id.iv_gift_icon);
                allMicSenderName = allMicView.findViewById(R.id.tv_sender_name);
                allMicGiftInfo = allMicView.findViewById(R.id.tv_send_gift_info);

            }
            ImageLoader.getInstance().loadImage(context, "http://upload.media-host.example/resource/mobile/image/gift/mgift" + gid + ".png", allMicGiftIcon);
            allMicSenderName.setText(senderName);
            allMicGiftInfo.setText(context.getString(R.string.gift_show_all_mic_tips_gift_info, name, count));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.topMargin = LiveRoomMicListView.micPositions[5][1] - AppMemContext.appContext.getResources().getDimensionPixelSize(R.dimen.sw_36dp);
            // Kept invisible until countFadeAnimator starts, whose start callback makes it
            // visible.
            allMicView.setVisibility(View.INVISIBLE);
            allMicAnimContainer.addView(allMicView, lp);
        }

    }

    private boolean isGiftQueued = false;

    /**
     * Runs when doubleHitEndAnimator ends. It detaches everything and restores each cached slot to
     * its start position, full alpha and a hidden count. It then clears isGiftQueued, which must
     * happen before startGiftAnim so the request for the next gift is not swallowed by the gate.
     */
    private void releaseAnimationViews() {
        LogUtils.debug("Header", "----releaseAnimationViews----");

        micPosAnimContainer.removeAllViews();
        allMicAnimContainer.removeAllViews();
        isGiftQueued = false;
        for (int i = 0; i < giftIconViews.size(); i++) {
            giftCountTexts.get(i).setVisibility(View.INVISIBLE);
            giftIconViews.get(i).setX(micStartX);
            giftIconViews.get(i).setY(micStartY);
            giftIconViews.get(i).setAlpha(1f);
            giftCountViews.get(i).setAlpha(1f);
        }
        // Posts what 1003 with an empty key; if it comes back without an entity, the 1003 case
        // clears isGiftQueued and the queue goes idle.
        startGiftAnim("");

    }

    // Gift icons fly up, then move onto the receivers' mic positions, then the count hit animation plays
    public void playGiftAnimation(String cacheKey, final List<Integer> micnums, final int count, int gid, boolean isGroup, final boolean isAllMic, String giftName, String senderName) {
        // Re-read on each gift, so the start point follows the current contents of micPositions
        // rather than the value captured when the field was built.
        micStartY = LiveRoomMicListView.micPositions[5][1];
        animEndX = micStartY - animOffsetX;
        bindGiftViews(micnums, gid, count, giftName, senderName, isAllMic);//礼物icon进入界面
        // Re-registers the double-hit end listener with this gift's key and group flag before any
        // count pulse plays.
        startDoubleHit(isGroup, cacheKey);//倍击动画
        initDoubleHitEndAnimator();
        // countFadeAnimator must exist before the set's end listener calls playCountAnimation.
        initCountAnimator();
        final List<Integer> list = micnums;
        //开始动画
        ValueAnimator xAnim = ValueAnimator.ofFloat(0, 1);
        xAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rate = (float) animation.getAnimatedValue();

                // Iterates every cached slot, including ones left over from an earlier gift with
                // more receivers. Those were detached by releaseAnimationViews, so moving them has
                // no visible effect.
                for (int i = 0; i < giftIconViews.size(); i++) {
                    flyIconUp(giftIconViews.get(i), animOffsetX, micStartY, rate);
                }
            }
        });
        // The overshoot makes the icon rise slightly past animEndX and settle back within the 300
        // ms.
        xAnim.setInterpolator(new OvershootInterpolator());
        xAnim.setDuration(300);

        ValueAnimator arrayAnim = ValueAnimator.ofFloat(0, 1);
        arrayAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rate = (float) animation.getAnimatedValue();
                // Only the current receivers move, each toward the mic position its mic number
                // maps to.
                for (int i = 0; i < list.size(); i++) {
                    moveIconToMic(giftIconViews.get(i), DoubleHitSpans.mapComboLevel(list.get(i)), micStartX, animEndX, rate);
                }
            }
        });
        arrayAnim.setDuration(280);

        AnimatorSet giftAnim = new AnimatorSet();
        // The move starts when the rise ends, so the icon phase lasts 300 + 280 = 580 ms before
        // the count appears.
        giftAnim.play(arrayAnim).after(xAnim);
        giftAnim.start();
        // Registered after start(), which still delivers onAnimationEnd because the set runs
        // asynchronously.
        giftAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                playCountAnimation(isAllMic);
                playCountBoom(count);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Built once and reused. The first 500 ms alpha animator has no update listener and only holds
     * the banner fully visible. The 200 ms animator that follows fades the banner's alpha from 1
     * to 0.
     */
    public void initCountAnimator() {
        if (countFadeAnimator != null) {
            return;
        }
        countFadeAnimator = new AnimatorSet();
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(1, 0);
        alphaAnim.setDuration(500);
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0);
        scaleAnim.setDuration(200);
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rate = (float) animation.getAnimatedValue();
                allMicView.setAlpha(rate);
            }
        });
        countFadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                allMicView.setAlpha(1f);
                allMicView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        countFadeAnimator.play(alphaAnim).before(scaleAnim);
    }

    /**
     * Moves linearly from (startX, endX) to the mic position, shifted by half of micIconSize minus
     * iconOffsetY, while shrinking from scale 1 to 0.55. Here endX is a y coordinate. Example:
     * with startX 438, a mic x of 300 and a shift of 27, at rate 0.5 the new x is 438 - (438 -
     * 273) * 0.5 = 355.5.
     */
    public void moveIconToMic(ImageView img, int toPos, int startX, int endX, float rate) {
        LogUtils.debug("Header", "----micNum----" + toPos);
        float cx = startX - ((startX - (LiveRoomMicListView.micPositions[toPos][0] - (micIconSize - iconOffsetY) / 2)) * rate);
        float cy = endX - ((endX - (LiveRoomMicListView.micPositions[toPos][1] - (micIconSize - iconOffsetY) / 2)) * rate);

        img.setX(cx);
        img.setY(cy);
        float scale = 1 - (0.45f * rate);
        img.setScaleX(scale);
        img.setScaleY(scale);
    }

    /**
     * Lifts the icon from micY by up to offsetX and grows it as rate squared, so at rate 0.5 its
     * scale is 0.25 and at 1 its scale is 1.
     */
    public void flyIconUp(ImageView img, int offsetX, int micY, float rate) {
        img.setY(micY - (offsetX * rate));
        img.setScaleX((rate * rate));
        img.setScaleY((rate * rate));

    }

    public void scaleView(final View hitView, float rate) {
        hitView.setScaleX(rate);
        hitView.setScaleY(rate);
    }

    /**
     * The animator and its update listener, which pulses every count text 1 to 1.8 to 1 over 250
     * ms, are built once. The end listener is replaced on every gift.
     */
    private void startDoubleHit(final boolean isGroup, final String key) {
        if (doubleHitAnimator == null) {
            doubleHitAnimator = ValueAnimator.ofFloat(1, 1.8f, 1);
            doubleHitAnimator.setDuration(250);
            doubleHitAnimator.setInterpolator(new OvershootInterpolator());
            doubleHitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float rate = (float) animation.getAnimatedValue();
                    for (int i = 0; i < giftCountTexts.size(); i++) {
                        scaleView(giftCountTexts.get(i), rate);
                    }
                }
            });

        }
        // Only Animator listeners are dropped here; the update listener survives because
        // ValueAnimator keeps update listeners in a separate list.
        doubleHitAnimator.removeAllListeners();
        doubleHitAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isAttached) {
                    return;
                }
                LogUtils.debug("doubleHitAnim", "end " + "--------");
                // Group gifts ask the dispatcher for another hit with what 1004. Others end after
                // 50 ms via MSG_DOUBLE_HIT_END, which carries no key.
                if (isGroup) {
                    postGiftMessage(1004, key);
                } else {
                    dispatchHandler.sendEmptyMessageDelayed(MSG_DOUBLE_HIT_END, 50);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Built once. It fades every cached icon and count slot from alpha 1 to 0 over 280 ms, and its
     * end triggers releaseAnimationViews and with it the next gift.
     */
    private void initDoubleHitEndAnimator() {
        if (doubleHitEndAnimator != null) {
            return;
        }

        doubleHitEndAnimator = ValueAnimator.ofFloat(1, 0);
        doubleHitEndAnimator.setDuration(280);

        doubleHitEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rate = (float) animation.getAnimatedValue();
                for (int i = 0; i < giftCountViews.size(); i++) {
                    giftIconViews.get(i).setAlpha(rate);
                    giftCountViews.get(i).setAlpha(rate);
                }
            }
        });

        doubleHitEndAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                releaseAnimationViews();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Restarts the burst frame animation and shows num as styled text on every cached count slot.
     * It then starts the shared doubleHitAnimator, whose end drives the next step of the hit loop.
     */
    private void playCountBoom(final int num) {
        for (int i = 0; i < giftCountViews.size(); i++) {

            ImageView boomView = giftCountViews.get(i).findViewById(R.id.iv_boom_bg);
            boomView.clearAnimation();
            AnimationDrawable boomAnim = (AnimationDrawable) AppMemContext.appContext.getResources().getDrawable(R.drawable.gift_count_boom);
            boomView.setImageDrawable(boomAnim);
            boomAnim.start();
            giftCountTexts.get(i).setVisibility(View.VISIBLE);
            giftCountTexts.get(i).setText(DoubleHitSpans.buildDoubleHitText("" + num));
            // The same animator is started once per slot, so every count text pulses together
            // under one animation.
            doubleHitAnimator.start();
        }

    }

    /**
     * The banner only shows for all-mic gifts, and only after initCountAnimator has run.
     */
    private void playCountAnimation(boolean isAllMic) {
        if (isAllMic) {
            if (countFadeAnimator != null) {
                countFadeAnimator.start();
            }
        }

    }

    //礼物发送处理 GiftMoreMsgBodyEntity/GiftMsgBodyEntity
    private Handler dispatchHandler = new Handler() {
        // Counts consecutive 1004 replies without a new hit; reset whenever a hit with an entity
        // arrives.
        private int hitCount = 0;

        // Polls for more hits. The key is read from the message bundle under "key". On null
        // replies 1 to 8, hitCount goes 0 to 8 and each sends MSG_DOUBLE_HIT_DELAY 150 ms later.
        // On the ninth, hitCount is 8, so it sends MSG_DOUBLE_HIT_END at once and resets. The wait
        // before the end is therefore about 8 × 150 = 1200 ms.
        private void delayDoubleHit(Message msg) {
            Message hitMessage = dispatchHandler.obtainMessage();
            Bundle data = msg.getData();
            if (data != null) {
                hitMessage.obj = data.getString("key");
            }
            if (hitCount < 8) {
                hitMessage.what = LiveGiftAnimView.MSG_DOUBLE_HIT_DELAY;
                dispatchHandler.sendMessageDelayed(hitMessage, 150);
                hitCount++;
            } else {
                hitMessage.what = LiveGiftAnimView.MSG_DOUBLE_HIT_END;
                hitCount = 0;
                dispatchHandler.sendMessage(hitMessage);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.debug("mShowGiftHandler", "-----" + "handleMessage" + "----" + " "+msg.what);
            boolean isAll = false;
            List<Integer> users = new ArrayList<>();
            int gid;
            int giftcount = -1;
            boolean isGroup = false;
            String key = "";

            switch (msg.what) {
                case 1003: {
                    LogUtils.debug("createAnim", "-----" + "MSG_GIFT_ANIM_2_BIG_AND_PATH" + "----------- " + msg.obj);

                    // A reply with no entity means nothing is waiting, so the gate opens for the
                    // next showGift.
                    if (msg.obj != null) {
                        if (msg.obj instanceof GiftMsgBodyEntity) {
                            GiftMsgBodyEntity singleGift = (GiftMsgBodyEntity) msg.obj;

                            // A single gift only animates when its getter sits on a mic (micnum of
                            // 0 or more). Group gifts show the streamer number instead of the gift
                            // count.
                            if(singleGift.getGetter()!=null&&singleGift.getGetter().getMicnum()>=0) {
                                users.add(singleGift.getGetter().getMicnum());
                                giftcount = singleGift.getGift().getGiftcount();
                                isGroup = singleGift.getGift().getIsGroup() == 1;
                                //是都有组合礼物的影响
                                if (isGroup) {
                                    giftcount = singleGift.getGift().getStreamerNum();
                                }

                                key = GiftMsgDispatcher.getInstance().getCacheKey(singleGift);
                                gid = singleGift.getGift().getGid();
                                String giftName = singleGift.getGift().getGiftname();
                                playGiftAnimation(key, users, giftcount, gid, isGroup, false, giftName, "");
                            }
                        } else if (msg.obj instanceof GiftMoreMsgBodyEntity) {

                            GiftMoreMsgBodyEntity giftList = (GiftMoreMsgBodyEntity) msg.obj;
                            // Receivers are collected in the map's iteration order. Entries with
                            // no mic number, or a negative one, are skipped.
                            Map<String, Integer> getters = giftList.getGetter().getMicnum();
                            if (getters != null) {
                                for (String getterKey : getters.keySet()) {
                                    Integer micnum = getters.get(getterKey);

                                    if (micnum != null&&micnum>-1) {
                                        users.add(getters.get(getterKey));
                                    }
                                }

                                giftcount = giftList.getGift().getOneUserGetGiftCount();
                                isGroup = giftList.getGift().isGroupGift();
                                //是都有组合礼物的影响
                                if (isGroup) {
                                    giftcount = giftList.getGift().getSingleStreamNum();
                                }
                                key = GiftMsgDispatcher.getInstance().getCacheKey(giftList);
                                gid = giftList.getGift().getGid();
                                isAll = giftList.isIs_all();
                                String giftName = giftList.getGift().getGiftname();
                                String senderName = giftList.getSender().getNickname();
                                playGiftAnimation(key, users, giftcount, gid, isGroup, isAll, giftName, senderName);
                            }

                        }
                    } else {
                        isGiftQueued = false;
                    }
                    break;
                }
                case 1005: {
                    BaseMsgBodyEntity msg1 = (BaseMsgBodyEntity) msg.obj;

                    break;
                }
                case 1004: {
                    // No new hit arrived; keep polling through delayDoubleHit instead of ending
                    // straight away.
                    if (msg.obj == null) {
                        LogUtils.debug("createAnim", "-----" + "DOUBLE_HIT" + "------------------- null ----------- ");
                        delayDoubleHit(msg);
                        return;
                    } else {
                        // A real hit restarts the eight-try window, then replays the count pulse
                        // with the new count.
                        hitCount = 0;
                        if (msg.obj instanceof GiftMsgBodyEntity) {
                            GiftMsgBodyEntity
                                    singleGift = (GiftMsgBodyEntity) msg.obj;
                            if(singleGift.getGetter()!=null&&singleGift.getGetter().getMicnum()>=0) {
                                giftcount = singleGift.getGift().getGiftcount();
                                isGroup = singleGift.getGift().getIsGroup() == 1;
                                //是都有组合礼物的影响
                                if (isGroup) {
                                    giftcount = singleGift.getGift().getStreamerNum();
                                }
                            }
                        } else if (msg.obj instanceof GiftMoreMsgBodyEntity) {
                            GiftMoreMsgBodyEntity
                                    giftList = (GiftMoreMsgBodyEntity) msg.obj;
                            giftcount = giftList.getGift().getOneUserGetGiftCount();
                            isGroup = giftList.getGift().isGroupGift();
                            //是都有组合礼物的影响
                            if (isGroup) {
                                giftcount = giftList.getGift().getSingleStreamNum();
                            }
                            isAll = giftList.isIs_all();
                        }

                        LogUtils.debug("createAnim", "-----" + "DOUBLE_HIT" + "---- " + giftcount);
                        playCountAnimation(isAll);
                        playCountBoom(giftcount);
                    }
                    break;
                }
                // Asks the dispatcher again for a hit under the same key.
                case MSG_DOUBLE_HIT_DELAY: {
                    postGiftMessage(1004, (String) msg.obj);
                    break;
                }
                case MSG_DOUBLE_HIT_END: {
                    // Ignored until some gift has built the end animator through
                    // playGiftAnimation.
                    if (doubleHitEndAnimator == null) {
                        break;
                    }
                    String cacheKey = (String) msg.obj;
                    LogUtils.debug("createAnim", "-----" + "DOUBLE_HIT_END" + "----------- " + cacheKey);

                    // The cache entry is removed before the fade, so the finished gift's key is
                    // released even while its views are still fading.
                    notifyManager(cacheKey);

                    if (doubleHitEndAnimator != null) {
                        doubleHitEndAnimator.start();
                    }
                    break;
                }

            }
        }
    };
}
