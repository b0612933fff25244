/*
 * setData builds one dot per banner and shows the first banner. startLoop posts the shared next
 * Runnable on the main looper; it advances the index modulo the list size and posts itself again
 * until stopLoop removes it. A tap on the title passes the current index to the click listener.
 */
package com.normemex.voice.common.widget.banner.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's activity banners: one banner (its title) at a time, turning to the next every
 * interval while looping, with a row of dots marking the current one.
 */
public class BannerView extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    private final TextView title;
    private final LinearLayout dots;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable is kept in a field so removeCallbacks can find the instance that was posted; a
     * new method reference each time would not match it.
     */
    private final Runnable next = this::next;
    private List<BannerBean> data = new ArrayList<>();
    /**
     * A drawable id of 0 means none is set; show then leaves that dot's image as it was.
     */
    private int current, selectedDot, normalDot;
    private long interval = 5000L;
    private OnItemClickListener listener;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        title.setOnClickListener(v -> {
            if (listener != null && current < data.size()) {
                listener.onItemClick(current, v);
            }
        });
    }

    public void setData(List<BannerBean> data) {
        // The caller's list itself is kept; adding to it later without calling setData leaves
        // fewer dots than banners.
        this.data = data;
        dots.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            dots.addView(new ImageView(getContext()));
        }
        show(0);
    }

    public void setIndicatorDrawables(int selected, int normal) {
        selectedDot = selected;
        normalDot = normal;
        show(current);
    }

    public void setInterval(long interval) {
        // Takes effect on the next post; a tick that is already waiting keeps its old delay.
        this.interval = interval;
    }

    public void setOnItemClickLinstener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void startLoop() {
        // Removing first stops repeated calls from stacking several timers.
        handler.removeCallbacks(next);
        handler.postDelayed(next, interval);
    }

    public void stopLoop() {
        handler.removeCallbacks(next);
    }

    /** The banner shown now. */
    public int getCurrentItem() {
        return current;
    }

    private void next() {
        if (!data.isEmpty()) {
            // Wraps to the first banner after the last: with 3 banners, current 2 gives (2 + 1) %
            // 3 = 0.
            show((current + 1) % data.size());
        }
        // Posted even when there are no banners, so the loop keeps running until stopLoop.
        handler.postDelayed(next, interval);
    }

    private void show(int position) {
        // A position past the end clamps to the last banner; an empty list gives 0 and an empty
        // title.
        current = data.isEmpty() ? 0 : Math.min(position, data.size() - 1);
        title.setText(data.isEmpty() ? "" : data.get(current).getTitle());
        for (int i = 0; i < dots.getChildCount(); i++) {
            int res = i == current ? selectedDot : normalDot;
            if (res != 0) {
                ((ImageView) dots.getChildAt(i)).setImageResource(res);
            }
        }
    }
}
