/*
 * Plays a queue of SVGA celebration animations one at a time in a single SVGAImageView, filling in
 * avatars, nicknames and other text for each item. Callers call initPlayer once and then enqueue
 * items. The first item added to an empty queue starts playNext, which parses the head item's
 * animation from a URL, a cached file stream or a plain name. On success, showAnimation picks a
 * layout by the item's svgaLevel or svga name and starts the view, and the view's onFinished
 * callback drops the finished head, prunes older MVP animations and plays the next. Avatars
 * download on a thread pool, are cropped to circles and are attached on the handler's thread, so
 * they may appear after an animation has started.
 */
package com.normemex.voice.liveroom.chatutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAClickAreaListener;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.TimeUtils;
import com.normemex.voice.liveroom.data.model.chat.GrabHatInfoBodyEntity;
import com.normemex.voice.liveroom.ui.RoomManager;
import com.normemex.voice.liveroom.ui.beckoning.BeckoningHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GrabHatSvgaQueue {

    /**
     * Used to create the parser and to decode level icon resources, and passed to BeckoningHelper
     * when the animation is clicked.
     */
    private Context context;
    private SVGAParser svgaParser;
    /**
     * The one view every item plays in; its callback drives the queue forward, and its background
     * is tinted per layout.
     */
    private SVGAImageView svgaView;
    /**
     * Only used in onFinished, where it is pointed at the same list as hatQueue, so removals
     * through it change hatQueue too.
     */
    private ArrayList<GrabHatInfoBodyEntity> pendingQueue;
    /**
     * Playback queue; index 0 is the item being parsed or shown, removed only when its animation
     * finishes, fails to parse or throws while loading.
     */
    private ArrayList<GrabHatInfoBodyEntity> hatQueue;
    /**
     * Runs avatar downloads. With an unbounded LinkedBlockingQueue the pool never grows past its 3
     * core threads, so at most 3 downloads run at once and the rest wait.
     */
    private ThreadPoolExecutor playerExecutor;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this object; downloaded avatars are handed back through it.
     */
    private Handler mainHandler = new Handler();

    /**
     * Only stores the context and view; nothing plays until initPlayer has run, and enqueue
     * silently drops items before that.
     */
    public GrabHatSvgaQueue(Context context, SVGAImageView svgaView) {
        this.context = context;
        this.svgaView = svgaView;
    }


    /**
     * Creates the parser, both lists and the download pool, and installs the view callback that
     * advances the queue. Calling it again replaces the lists and discards queued items.
     */
    public void initPlayer() {
        svgaParser = new SVGAParser(context);
        hatQueue = new ArrayList<>();
        pendingQueue  = new ArrayList<>();
        //创建线程池
        playerExecutor = new ThreadPoolExecutor(3, 10, 60000,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue());

        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onFinished() {
                // An animation ended. The finished item is still at index 0 and must be removed
                // before the next one plays.
                if (hatQueue != null && hatQueue.size() > 0) {
                    if (svgaView != null) {
                        // Clears any backdrop a previous layout set, such as the black failure or
                        // the tinted MVP background.
                        svgaView.setBackgroundColor(Color.parseColor("#00000000"));
                    }
                    pendingQueue = hatQueue;

                    // 移除不在队列最后3位以内的最大贡献榜动画
                    for (int i = pendingQueue.size()-1; i >=1 ; i--) {

                        // Walks from the end down to index 1, so the finished head is never
                        // touched and removals never shift indexes still to be checked; the size
                        // is re-read on each pass. Example: head A then MVP items M1 to M5 (size
                        // 6): indexes 5, 4 and 3 are kept, M2 at 2 is removed (2 < 6 - 3), then M1
                        // at 1 is removed (1 < 5 - 3), leaving A, M3, M4, M5.
                        if ((TextUtils.equals(pendingQueue.get(i).getSvga(), "teampk_mvp_woman.svga") ||
                                TextUtils.equals(pendingQueue.get(i).getSvga(), "teampk_mvp_man.svga")||
                                TextUtils.equals(pendingQueue.get(i).getSvga(),"teampk_mvp_up_woman.svga") ||
                                TextUtils.equals(pendingQueue.get(i).getSvga(), "teampk_mvp_up_man.svga"))
                                && i < pendingQueue.size() - 3) {
                            pendingQueue.remove(i);
                        }
                    }
                    hatQueue = pendingQueue;
                    // Both fields now name the same list; this drops the animation that just
                    // finished, so in the example above M3 plays next.
                    hatQueue.remove(0);
                    if (hatQueue != null && hatQueue.size() > 0) {
                        LogUtils.debug("SvgaHeartUtil", "onFinished: 2020/2/23mStringList===>" + hatQueue.size());
                        playNext();
                    } else {
                        stopWhenIdle();
                    }


                } else {
                    stopWhenIdle();
                }
            }

            @Override
            public void onRepeat() {
                // Fires at the end of each animation loop; the view is stopped here only when the
                // queue is empty.
                stopWhenIdle();
            }
        });
    }

    /**
     * Appends an item. Playback starts only when it is the sole entry; otherwise the running chain
     * of onFinished and onError reaches it in turn.
     */
    public void enqueue( GrabHatInfoBodyEntity data) {
        if (hatQueue == null || svgaParser == null || svgaView == null) {
            return;
        }
        hatQueue.add(data);
        if (hatQueue.size() == 1) {
            playNext();
        }
    }

    /**
     * Does nothing while items remain, leaving playNext to keep the chain going; it only halts an
     * animation still running over an empty queue.
     */
    public void stopWhenIdle() {
        if (hatQueue == null || svgaParser == null || svgaView == null) {
            return;
        }
        // Acts only when the queue is empty and the view's isAnimating() check passes.
        if (svgaView.isAnimating() && hatQueue.size() == 0) {
            svgaView.stopAnimation();
        }
    }

    /**
     * Empties the queue, including the head on screen, then stops the view if it is still
     * animating.
     */
    public void clear() {
        hatQueue.clear();
        stopWhenIdle();
    }


    /**
     * Loads the head item's animation, or just stops the view when the queue is empty. Success
     * continues in showAnimation; failure drops the head and recurses, so a run of bad items is
     * skipped one by one.
     */
    private void playNext() {
        if (hatQueue == null){
            return;
        }
        if (hatQueue.size() > 0) {
            try {
                SVGAParser.ParseCompletion cb = new SVGAParser.ParseCompletion() {

                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        showAnimation(videoItem);
                    }

                    @Override
                    public void onError() {
                        // Parse failed: discard the failing head, reset any tinted background, and
                        // try the next item.
                        if (hatQueue.size() > 0) {
                            if (svgaView != null) {
                                svgaView.setBackgroundColor(Color.parseColor("#00000000"));
                            }
                            hatQueue.remove(0);
                            playNext();
                            return;
                        }
                        stopWhenIdle();
                    }
                };

                // The svga string selects the source: a value starting with http is fetched as a
                // URL, one containing a slash is read as a cached file stream, and anything else
                // goes to the parser's name-based overload.
                if (hatQueue != null && hatQueue.get(0).getSvga().startsWith("http")) {
                    svgaParser.parse(new URL(hatQueue.get(0).getSvga()), cb);
                } else if (hatQueue.get(0).getSvga().contains("/")) {
                    //使用文件流解析
                    InputStream inputStream = SvgaCacheUtils.getInputStream(hatQueue.get(0).getSvga());
                    // When no stream is returned, the item is handled as a load error.
                    if (inputStream != null){
                        svgaParser.parse(inputStream, hatQueue.get(0).getSvga(), cb,true);
                    } else {
                        cb.onError();
                    }

                } else {
                    svgaParser.parse(hatQueue.get(0).getSvga(), cb);
                }


            } catch (Exception e) {
                // Exceptions here, such as a malformed URL, are printed. The head item is dropped
                // and the next item is tried.
                e.printStackTrace();
                hatQueue.remove(0);
                playNext();
            }
        } else {
            stopWhenIdle();
        }
    }

    /**
     * Binds the parsed animation to the head item and starts it. A positive svgaLevel selects the
     * paired-avatar layout; otherwise the svga name selects one of the fixed layouts, and a name
     * matching none of them leaves the view unchanged and not started.
     */
    private void showAnimation(SVGAVideoEntity videoItem) {
        if (hatQueue.get(0).getSvgaLevel() > 0){
            SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
            // White paints at 30 and 34 and a dark grey 24 for names; the pink 30 and 34 replace
            // the white pair when svgaLevel is 2.
            TextPaint textPaint = createPaint(30,"#FFFFFF");
            TextPaint textPaint2 = createPaint(34,"#FFFFFF");
            TextPaint textPaint1 = createPaint(24,"#333333");
            TextPaint textPaint3 = createPaint(30,"#ff516e");
            TextPaint textPaint4 = createPaint(34,"#ff516e");

            String userHeadMan = hatQueue.get(0).getUpMaxHeadImage();
            String userHeadWoman = hatQueue.get(0).getDownMaxHeadImage();

            String nameMan = hatQueue.get(0).getUpMaxNickname();
            String nameWoman = hatQueue.get(0).getDownMaxNickname();
            String roomNo;
            // The room text carries the room id only when room info is present.
            if (RoomManager.getInstance().getRoomData().getmRoomInfo() != null){
                roomNo = "我们在星河房ID:" + RoomManager.getInstance().getRoomData().getmRoomInfo().getRid() + "甜蜜牵手";

            }else {
                roomNo= "我们在星河甜蜜牵手";
            }
            // Avatars go to keys 1 and 3 and arrive later from the download pool, so they can
            // appear after the animation has started.
            if (!TextUtils.isEmpty(userHeadWoman)) {
                loadHeadImage(dynamicEntity, userHeadWoman, "1");
            }
            if (!TextUtils.isEmpty(userHeadMan)) {
                loadHeadImage(dynamicEntity, userHeadMan, "3");
            }
            if (!TextUtils.isEmpty(nameWoman)) {
                // At svgaLevel 1, names longer than five characters are cut to five plus an
                // ellipsis unless BeckoningHelper.keepFullName keeps them; a seven-character name
                // becomes its first five characters followed by the ellipsis.
                dynamicEntity.setDynamicText(hatQueue.get(0).getSvgaLevel() == 1 && nameWoman.length() > 5 && !BeckoningHelper.keepFullName(nameWoman) ? nameWoman.substring(0,5) + "…" : nameWoman, textPaint1, "2");
            }
            if (!TextUtils.isEmpty(nameMan)) {
                dynamicEntity.setDynamicText(hatQueue.get(0).getSvgaLevel() == 1 && nameMan.length() > 5 && !BeckoningHelper.keepFullName(nameMan)  ? nameMan.substring(0,5) + "…" : nameMan, textPaint1, "4");
            }
            // Keys 5 and 6 always receive the current date and the room text, in the pink paints
            // at level 2 and the white ones otherwise.
            dynamicEntity.setDynamicText(TimeUtils.TimeFormatter.getCurrentDate(), hatQueue.get(0).getSvgaLevel() == 2 ? textPaint4 : textPaint2, "5");
            dynamicEntity.setDynamicText(roomNo,hatQueue.get(0).getSvgaLevel() == 2 ? textPaint3 : textPaint, "6");
            dynamicEntity.setClickArea("12312312312");
            // Reads the queue head at click time, disables further clicks on the view and hands
            // that item to BeckoningHelper.handleAnimClick; with an empty queue a click does
            // nothing.
            svgaView.setOnAnimKeyClickListener(new SVGAClickAreaListener() {
                @Override
                public void onClick(String clickedKey) {
                    if (clickedKey.equals("12312312312") && !hatQueue.isEmpty()){
                        svgaView.setClickable(false);
                        BeckoningHelper.handleAnimClick(context,hatQueue.get(0));
                    }
                }
            });
            svgaView.setVideoItem(videoItem, dynamicEntity);
            svgaView.startAnimation();

        }else {
            // The failure animation has no dynamic content; it plays over an opaque black backdrop
            // that onFinished or onError clears.
            if (TextUtils.equals(hatQueue.get(0).getSvga(), "heart_correct_failure.svga")) {  // 失败
                svgaView.setVideoItem(videoItem);
                svgaView.startAnimation();
                if (svgaView != null) {
                    svgaView.setBackgroundColor(Color.parseColor("#000000"));
                }
            }else if (TextUtils.equals(hatQueue.get(0).getSvga(), "heart_correct_woman.svga")) {   //成功 女

                // Woman success layout, filled from the item's up side: level icon, avatar,
                // nickname, mic number and its description. A level icon of -1 or a null context
                // skips the icon.
                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                TextPaint textPaint = createBoldPaint(16);
                TextPaint textPaint1 = createBoldPaint(13);
                TextPaint textPaint2 = createPaint(18,"#EF5256");

                String userHead = hatQueue.get(0).getUpMaxHeadImage();
                String nick = hatQueue.get(0).getUpMaxNickname();
                String num = String.valueOf(hatQueue.get(0).getUpMaxMicNum());
                String nums_desc =   BeckoningHelper.getUpMicDesc(hatQueue.get(0));
                int levelImg  = BeckoningHelper.getUpLevelIcon(hatQueue.get(0));

                if (context != null && levelImg != -1) {
                    Bitmap levelBp = BitmapFactory.decodeResource(context.getResources(), levelImg, null);
                    dynamicEntity.setDynamicImage(levelBp,"4541b1295fdb568a8f9ef5aac598f91e");
                }

                if (!TextUtils.isEmpty(userHead)) {
                    loadHeadImage(dynamicEntity, userHead, "icon_head_default");
                }
                if (!TextUtils.isEmpty(nick)) {
                    dynamicEntity.setDynamicText(nick, textPaint, "Bitmap4");
                }
                if (!TextUtils.isEmpty(num)) {
                    dynamicEntity.setDynamicText(num, textPaint2, "Bitmap1");
                }
                if (!TextUtils.isEmpty(nums_desc)) {
                    dynamicEntity.setDynamicText(nums_desc, textPaint1, "Bitmap2");
                }
                svgaView.setVideoItem(videoItem, dynamicEntity);
                svgaView.startAnimation();
            }else if (TextUtils.equals(hatQueue.get(0).getSvga(), "heart_correct_man.svga")) {   //成功 男
                // Same layout as the woman branch, filled from the item's down side with a blue
                // number paint.
                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                TextPaint textPaint = createBoldPaint(16);
                TextPaint textPaint1 = createBoldPaint(13);
                TextPaint textPaint2 = createPaint(18,"#4E5EE3");

                String userHead = hatQueue.get(0).getDownMaxHeadImage();
                String nick = hatQueue.get(0).getDownMaxNickname();
                String num = String.valueOf(hatQueue.get(0).getDownMaxMicNum());
                String nums_desc =   BeckoningHelper.getDownMicDesc(hatQueue.get(0));
                int levelImg  = BeckoningHelper.getDownLevelIcon(hatQueue.get(0));

                if (context != null && levelImg != -1) {
                    Bitmap levelBp = BitmapFactory.decodeResource(context.getResources(), levelImg, null);
                    dynamicEntity.setDynamicImage(levelBp,"e0d283da9f1c23d8672c9523c8071a35");
                }

                if (!TextUtils.isEmpty(userHead)) {
                    loadHeadImage(dynamicEntity, userHead, "icon_head_default");
                }
                if (!TextUtils.isEmpty(nick)) {
                    dynamicEntity.setDynamicText(nick, textPaint, "Bitmap4");
                }
                if (!TextUtils.isEmpty(num)) {
                    dynamicEntity.setDynamicText(num, textPaint2, "Bitmap1");
                }
                if (!TextUtils.isEmpty(nums_desc)) {
                    dynamicEntity.setDynamicText(nums_desc, textPaint1, "Bitmap2");
                }
                svgaView.setVideoItem(videoItem, dynamicEntity);
                svgaView.startAnimation();
            } else if (TextUtils.equals(hatQueue.get(0).getSvga(), "teampk_mvp_woman.svga")  ) {

                // MVP layout: avatar, nickname and a label built as LV grade-level, so grade 3 and
                // level 2 give LV3-2. The label always starts with LV and so is never empty, and
                // the view gets a half-transparent black backdrop.
                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                TextPaint textPaint = createBoldPaint(26);
                TextPaint textPaint2 = createBoldPaint(14);

                String userHead = hatQueue.get(0).getMaxHeadimage();
                String nick = hatQueue.get(0).getMaxNickname();
                String level = String.format("LV%s-%s", hatQueue.get(0).getMaxHatGrade(),hatQueue.get(0).getMaxHatLevel());

                if (!TextUtils.isEmpty(userHead)) {
                    loadHeadImage(dynamicEntity, userHead, "_190");
                }
                if (!TextUtils.isEmpty(nick)) {
                    dynamicEntity.setDynamicText(nick, textPaint, "Bitmap1");
                }
                if (!TextUtils.isEmpty(level)) {
                    dynamicEntity.setDynamicText(level, textPaint2, "Bitmap2");
                }
                svgaView.setVideoItem(videoItem, dynamicEntity);
                svgaView.startAnimation();
                if (svgaView != null) {
                    svgaView.setBackgroundColor(Color.parseColor("#7f000000"));
                }
            } else if (TextUtils.equals(hatQueue.get(0).getSvga(), "teampk_mvp_man.svga")) {
                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                TextPaint textPaint = createBoldPaint(26);
                TextPaint textPaint2 = createBoldPaint(14);

                String userHead = hatQueue.get(0).getMaxHeadimage();
                String nick = hatQueue.get(0).getMaxNickname();
                String level = String.format("LV%s-%s", hatQueue.get(0).getMaxHatGrade(),hatQueue.get(0).getMaxHatLevel());

                if (!TextUtils.isEmpty(userHead)) {
                    loadHeadImage(dynamicEntity, userHead, "_190");
                }
                if (!TextUtils.isEmpty(nick)) {
                    dynamicEntity.setDynamicText(nick, textPaint, "Bitmap1");
                }
                if (!TextUtils.isEmpty(level)) {
                    dynamicEntity.setDynamicText(level, textPaint2, "Bitmap2");
                }
                svgaView.setVideoItem(videoItem, dynamicEntity);
                svgaView.startAnimation();
                if (svgaView != null) {
                    svgaView.setBackgroundColor(Color.parseColor("#7f000000"));
                }
            }else if (TextUtils.equals(hatQueue.get(0).getSvga(), "teampk_mvp_up_woman.svga")) {

                // The two up variants match the MVP layout above but place the avatar under a
                // different image key.
                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                TextPaint textPaint = createBoldPaint(26);
                TextPaint textPaint2 = createBoldPaint(14);

                String userHead = hatQueue.get(0).getMaxHeadimage();
                String nick = hatQueue.get(0).getMaxNickname();
                String level = String.format("LV%s-%s", hatQueue.get(0).getMaxHatGrade(),hatQueue.get(0).getMaxHatLevel());

                if (!TextUtils.isEmpty(userHead)) {
                    loadHeadImage(dynamicEntity, userHead, "c7ca097c18010b39651b837ff3866355");
                }
                if (!TextUtils.isEmpty(nick)) {
                    dynamicEntity.setDynamicText(nick, textPaint, "Bitmap1");
                }
                if (!TextUtils.isEmpty(level)) {
                    dynamicEntity.setDynamicText(level, textPaint2, "Bitmap2");
                }
                svgaView.setVideoItem(videoItem, dynamicEntity);
                svgaView.startAnimation();
                if (svgaView != null) {
                    svgaView.setBackgroundColor(Color.parseColor("#7f000000"));
                }
            }else if (TextUtils.equals(hatQueue.get(0).getSvga(), "teampk_mvp_up_man.svga")) {
                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                TextPaint textPaint = createBoldPaint(26);
                TextPaint textPaint2 = createBoldPaint(14);

                String userHead = hatQueue.get(0).getMaxHeadimage();
                String nick = hatQueue.get(0).getMaxNickname();
                String level = String.format("LV%s-%s", hatQueue.get(0).getMaxHatGrade(),hatQueue.get(0).getMaxHatLevel());

                if (!TextUtils.isEmpty(userHead)) {
                    loadHeadImage(dynamicEntity, userHead, "c7ca097c18010b39651b837ff3866355");
                }
                if (!TextUtils.isEmpty(nick)) {
                    dynamicEntity.setDynamicText(nick, textPaint, "Bitmap1");
                }
                if (!TextUtils.isEmpty(level)) {
                    dynamicEntity.setDynamicText(level, textPaint2, "Bitmap2");
                }
                svgaView.setVideoItem(videoItem, dynamicEntity);
                svgaView.startAnimation();
                if (svgaView != null) {
                    svgaView.setBackgroundColor(Color.parseColor("#7f000000"));
                }
            }

        }
    }

    //加粗字体的Paint
    private TextPaint createBoldPaint(int size){
        // White fake-bold text at the given size; setTextSize takes the value in pixels.
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(size);
        textPaint.setFakeBoldText(true);
        textPaint.setColor(Color.parseColor("#ffffff"));
        return textPaint;
    }
    //普通字体的Paint
    private TextPaint createPaint(int size,String color){
        // Regular weight with a caller-given color string, which Color.parseColor must accept or
        // it throws.
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(size);
        textPaint.setFakeBoldText(false);
        textPaint.setColor(Color.parseColor(color));
        return textPaint;
    }

    /**
     * Returns at once and does nothing if initPlayer has not created the pool; otherwise it queues
     * a download whose result is attached to the entity under the given key.
     */
    private void loadHeadImage(final SVGADynamicEntity dynamicEntity, final String url, final String key) {
        if (playerExecutor == null) {
            return;
        }
        playerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url1 = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
                    // The 20-second limit covers connecting; reading uses the connection's
                    // default.
                    conn.setConnectTimeout(20000);
                    conn.setRequestMethod("GET");
                    conn.connect();
                    InputStream inputStream = conn.getInputStream();

                    // A stream that does not decode gives null, which toCircleBitmap passes
                    // through and the posted task skips.
                    final Bitmap bitmap = toCircleBitmap(BitmapFactory.decodeStream(inputStream));
                    // The entity is updated on the handler's thread, so the avatar shows up
                    // whenever this post runs, possibly mid-animation.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null) {
                                dynamicEntity.setDynamicImage(bitmap, key);

                            }
                        }
                    });

                    inputStream.close();

                } catch (IOException e) {
                    // Only IOException is caught here; the trace is printed and no avatar is set
                    // for this key.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Scales the image to 400x400 without keeping its aspect ratio, paints a filled circle of
     * radius 200 at the centre, then draws the image with SRC_IN so only pixels inside the circle
     * remain and the corners stay transparent. Null input gives null.
     */
    private static Bitmap toCircleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = null;
        try {
            bitmap = Bitmap.createScaledBitmap(bitmap, 400, 400, true);
            output = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawCircle(200, 200, 200, paint);
            paint.reset();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, 0, 0, paint);
        } catch (Exception e) {
            // The trace is printed and output is returned as far as drawing got, or null if it was
            // never allocated.
            e.printStackTrace();
        }
        return output;
    }
}
