package com.normemex.voice.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * The follow lists' refresh layout: a touch first goes to a listener, which may take it (e.g. to
 * slide a panel away) instead of the list.
 */
public class FollowSmartRefreshLayout extends SmartRefreshLayout {

    public interface OnDispatchTouchListener {
        /** True when the touch was used up. */
        boolean onDispatchTouch();
    }

    private OnDispatchTouchListener dispatchTouchListener;

    public FollowSmartRefreshLayout(Context context) {
        super(context);
    }

    public FollowSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDispatchTouchLinstener(OnDispatchTouchListener listener) {
        dispatchTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && dispatchTouchListener != null
                && dispatchTouchListener.onDispatchTouch()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
