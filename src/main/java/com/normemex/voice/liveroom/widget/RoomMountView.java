/*
 * Plays a one-shot SVGA entrance animation for each arriving user, chosen by noble_id, one at a
 * time. enqueueEnterEffect filters entries and passes them to playOrQueueEffect, which plays at
 * once when idle or otherwise appends to pendingEffects. A parse error or the end of an animation
 * clears effectPlaying and starts the next queued entry through playNextQueuedEffect, so effects
 * chain until the queue is empty.
 */
package com.normemex.voice.liveroom.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.data.model.chat.EnterMsgBodyEntity;

import java.util.ArrayDeque;

/**房间的座驾view
 * 负责动画的队列管理
 */
public class RoomMountView extends LinearLayout {

    private static String TAG = "RoomMountView";
    private SVGAParser svgaParser;
    private SVGAImageView svgaImage;
    private ArrayDeque<EnterMsgBodyEntity> pendingEffects;//待播放的队列
    /**
     * Set before parsing starts. An effect arriving while an asset is still parsing
     * therefore queues instead of playing directly.
     */
    private boolean effectPlaying;

    public RoomMountView(Context context) {
        super(context);
        initView();
    }

    public RoomMountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RoomMountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_room_mount, this);
        svgaParser = new SVGAParser(getContext());
        svgaImage= (SVGAImageView) findViewById(R.id.mountEffect);
        // With one loop, onFinished fires after a single run, and that is what advances the queue.
        svgaImage.setLoops(1);
    }

    /**
     * Ids 3 and 4 share one asset, and ids 5 and 6 share another.
     */
    public void playEnterEffect(EnterMsgBodyEntity bean){
        int noble_id = bean.getUserinfo().getUser().getNoble_id();
        String svgaFileName = "";
        // noble_id 2 and unlisted ids have no asset and return without playing. The next queued
        // effect is then started instead.
        switch (noble_id){
            case 2:
                break;
            case 3:
            case 4:
                svgaFileName = "jiuweitianhu.svga";
                break;
            case 5:
            case 6:
                svgaFileName = "tianma.svga";
                break;
            case 7:
                svgaFileName = "xiongshi.svga";
                break;
            case 8:
                svgaFileName = "qilin.svga";
                break;
            default:
                break;
        }
        Log.d(TAG, "startEnterRoomEffect");
        // With no asset, effectPlaying is left unchanged and the next queued entry is tried
        // straight away.
        if (TextUtils.isEmpty(svgaFileName)) {
            //没有对应的动画文件
            playNextQueuedEffect();
            return;
        }
        effectPlaying=true;
        svgaParser.parse(svgaFileName, new SVGAParser.ParseCompletion() {

            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                Log.d(TAG, "onComplete");
                SVGADrawable drawable = new SVGADrawable(videoItem);
                svgaImage.setImageDrawable(drawable);
                svgaImage.startAnimation();

                effectPlaying=true;
            }

            @Override
            public void onError() {
                effectPlaying=false;
                playNextQueuedEffect();
            }

        });

        // The callback is set again on every play; its onFinished is the only step that advances
        // the queue after a successful parse.
        svgaImage.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onStep(int i, double v) {
            }

            @Override
            public void onFinished() {
                //onFinished
                effectPlaying=false;
                playNextQueuedEffect();
            }

            @Override
            public void onRepeat() {

            }
        });

    }

    /**
     * 要播放的放到队尾
     */
    public void enqueueEnterEffect(EnterMsgBodyEntity b) {
        // Only entries with noble_id of at least 2 and stealth not equal to 1 get through. The
        // queue is created here on first use.
        if (b != null && b.getUserinfo().getUser().getNoble_id() >= 2
                && b.getUserinfo().getUser().getStealth() != 1) {
            if (pendingEffects == null) {
                pendingEffects = new ArrayDeque<>();
            }
            playOrQueueEffect(b);
        }
    }

    public void playOrQueueEffect(EnterMsgBodyEntity effectBase) {

        if (!effectPlaying) {
            playEnterEffect(effectBase);
        } else {
            // When more than 30 entries are waiting, the oldest is dropped before adding, so at
            // most 31 wait: at 31, one is polled to 30 and the new one brings it back to 31.
            if (this.pendingEffects.size() > 30) {
                this.pendingEffects.pollFirst();
            }
            this.pendingEffects.addLast(effectBase);
        }
    }

    /**
     * When the queue is empty, nothing plays and effectPlaying stays false, so the next arrival
     * plays directly.
     */
    private void playNextQueuedEffect() {
        if (this.pendingEffects != null) {
            EnterMsgBodyEntity entity = this.pendingEffects.pollFirst();
            if (entity != null) {
                this.playEnterEffect(entity);
            }
        }
    }


}
