// Stands in for SmartRefreshLayout 1.x: a ViewGroup hosting a header, the content and a footer; pull down to refresh, pull up to load more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, RefreshKernel {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private RefreshHeader header;
    private RefreshFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true, enableLoadMore = true, noMoreData;
    // Display options whose drawing this stand-in does not do; kept as set.
    private final boolean[] options = new boolean[5];
    private float downY;

    public SmartRefreshLayout(Context context) { super(context); }
    public SmartRefreshLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    public RefreshLayout getRefreshLayout() { return this; }
    public RefreshState getState() { return state; }

    /**
     * Only views passed to setRefreshHeader or setRefreshFooter count as header or footer, so the
     * first other child is the content; the library also picks up header and footer views declared
     * as children in XML.
     */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != view(header) && v != view(footer)) return v;
        }
        return null;
    }

    private static View view(RefreshInternal r) { return r == null ? null : r.getView(); }
    private static int heightOf(RefreshInternal r) { return r == null ? 0 : r.getView().getMeasuredHeight(); }

    @Override
    protected void onMeasure(int ws, int hs) {
        View c = content();
        if (c != null) measureChild(c, ws, hs);
        int w = resolveSize(c == null ? 0 : c.getMeasuredWidth(), ws), h = resolveSize(c == null ? 0 : c.getMeasuredHeight(), hs);
        for (RefreshInternal r : new RefreshInternal[]{header, footer}) {
            if (r == null) continue;
            ViewGroup.LayoutParams lp = r.getView().getLayoutParams();
            int rh = lp != null && lp.height > 0 ? lp.height : (int) (60 * getResources().getDisplayMetrics().density);
            r.getView().measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(rh, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int btm) {
        View c = content();
        int w = r - l, h = btm - t;
        if (c != null) c.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + c.getMeasuredWidth(), getPaddingTop() + c.getMeasuredHeight());
        if (header != null) header.getView().layout(0, -heightOf(header), w, 0);
        if (footer != null) footer.getView().layout(0, h, w, h + heightOf(footer));
        if (changed) {
            if (header != null) header.onInitialized(this, heightOf(header), 2 * heightOf(header));
            if (footer != null) footer.onInitialized(this, heightOf(footer), 2 * heightOf(footer));
        }
    }

    private boolean canPull(boolean down) {
        View c = content();
        return c != null && (down ? enableRefresh && header != null && !c.canScrollVertically(-1)
                : enableLoadMore && !noMoreData && footer != null && !c.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || state != RefreshState.None) return false;
        float dy = ev.getY() - downY;
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        return dy > slop && canPull(true) || dy < -slop && canPull(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int act = ev.getActionMasked();
        if (act == MotionEvent.ACTION_DOWN) downY = ev.getY();
        if (state.ordinal() > RefreshState.ReleaseToLoad.ordinal()) return act == MotionEvent.ACTION_DOWN;
        int s = (int) ((ev.getY() - downY) / 2);
        if (act == MotionEvent.ACTION_MOVE) {
            if (s > 0 && canPull(true)) {
                move(s, true);
                setState(s >= heightOf(header) ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            } else if (s < 0 && canPull(false)) {
                move(s, true);
                setState(-s >= heightOf(footer) ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
            } else {
                move(0, true);
                setState(RefreshState.None);
            }
        } else if (act == MotionEvent.ACTION_UP || act == MotionEvent.ACTION_CANCEL) {
            if (state == RefreshState.ReleaseToRefresh) startRefresh();
            else if (state == RefreshState.ReleaseToLoad) startLoad();
            else reset();
        }
        return true;
    }

    // s > 0 shows that much of the header, s < 0 that much of the footer
    private void move(int s, boolean dragging) {
        scrollTo(0, -s);
        if (s > 0) header.onMoving(dragging, s / (float) heightOf(header), s, heightOf(header), 2 * heightOf(header));
        if (s < 0) footer.onMoving(dragging, -s / (float) heightOf(footer), -s, heightOf(footer), 2 * heightOf(footer));
    }

    /**
     * Snaps back at once with scrollTo, where the library animates the header or footer back out
     * of view.
     */
    private void reset() {
        scrollTo(0, 0);
        setState(RefreshState.None);
    }

    private void setState(RefreshState ns) {
        RefreshState old = state;
        state = ns;
        if (old == ns) return;
        if (header != null) header.onStateChanged(this, old, ns);
        if (footer != null) footer.onStateChanged(this, old, ns);
    }

    private void startRefresh() {
        noMoreData = false;
        if (header != null) {
            move(heightOf(header), false);
            header.onReleased(this, heightOf(header), 2 * heightOf(header));
        }
        setState(RefreshState.Refreshing);
        if (header != null) header.onStartAnimator(this, heightOf(header), 2 * heightOf(header));
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void startLoad() {
        if (footer != null) {
            move(-heightOf(footer), false);
            footer.onReleased(this, heightOf(footer), 2 * heightOf(footer));
        }
        setState(RefreshState.Loading);
        if (footer != null) footer.onStartAnimator(this, heightOf(footer), 2 * heightOf(footer));
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
    }

    private void later(Runnable r, int delay) {
        if (delay > 0) MAIN.postDelayed(r, delay);
        else r.run();
    }

    /**
     * Goes straight to Refreshing with the header fully shown, where the library first animates
     * the header open.
     */
    public void autoRefresh() {
        if (state != RefreshState.None || !enableRefresh) return;
        setState(RefreshState.PullDownToRefresh);
        startRefresh();
    }

    public void finishRefresh(int delay, boolean success) {
        later(() -> {
            if (state != RefreshState.Refreshing) return;
            setState(RefreshState.RefreshFinish);
            later(this::reset, header == null ? 0 : header.onFinish(this, success));
        }, delay);
    }

    public void finishLoadMore(int delay, boolean success, boolean noMore) {
        later(() -> {
            if (noMore) setNoMoreData(true);
            if (state != RefreshState.Loading) return;
            setState(RefreshState.LoadFinish);
            later(this::reset, footer == null ? 0 : footer.onFinish(this, success));
        }, delay);
    }

    public void finishRefresh() { finishRefresh(0, true); }
    public void finishRefresh(int delay) { finishRefresh(delay, true); }
    public void finishRefresh(boolean success) { finishRefresh(0, success); }
    public void finishLoadMore() { finishLoadMore(0, true, false); }
    public void finishLoadMore(int delay) { finishLoadMore(delay, true, false); }
    public void finishLoadMore(boolean success) { finishLoadMore(0, success, false); }

    public void setNoMoreData(boolean noMore) {
        noMoreData = noMore;
        if (footer != null) footer.setNoMoreData(noMore);
    }

    public void setEnableLoadMore(boolean enable) { enableLoadMore = enable; }
    public void setEnableRefresh(boolean enable) { enableRefresh = enable; }
    public void setEnableFooterTranslationContent(boolean v) { options[0] = v; }
    public void setEnableOverScrollBounce(boolean v) { options[1] = v; }
    public void setEnableLoadMoreWhenContentNotFull(boolean v) { options[2] = v; }
    public void setDisableContentWhenRefresh(boolean v) { options[3] = v; }
    public void setDisableContentWhenLoading(boolean v) { options[4] = v; }
    public void setRefreshHeader(RefreshHeader h) {
        if (header != null) removeView(header.getView());
        header = h;
        addView(h.getView());
    }

    public void setRefreshFooter(RefreshFooter ft) {
        if (footer != null) removeView(footer.getView());
        footer = ft;
        addView(ft.getView());
        if (noMoreData) ft.setNoMoreData(true);
    }

    public void setOnRefreshListener(OnRefreshListener l) { refreshListener = l; }
    public void setOnLoadMoreListener(OnLoadMoreListener l) { loadMoreListener = l; }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener l) {
        refreshListener = l;
        loadMoreListener = l;
    }
}
