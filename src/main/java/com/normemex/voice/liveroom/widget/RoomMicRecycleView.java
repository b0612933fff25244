/*
 * A RecyclerView that decides on each move whether its parent may intercept the gesture, based on
 * the drag angle from the down point. Down blocks interception, mostly horizontal moves keep it
 * blocked, mostly vertical moves release it to the parent, and up or cancel release it again.
 */
package com.normemex.voice.liveroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向滑动时禁止父布局拦截，纵向滑动时交给父布局
 */
public class RoomMicRecycleView extends RecyclerView {
    /**
     * Down point and latest move point, in view-local coordinates.
     */
    float currentX, downX, currentY, downY;

    public RoomMicRecycleView(Context context) {
        super(context);
    }

    public RoomMicRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomMicRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE://移动
                currentX = ev.getX();
                currentY = ev.getY();
                float xDistance = Math.abs(currentX - downX);
                float yDistance = Math.abs(currentY - downY);
                double sqrt = Math.sqrt(xDistance * xDistance + yDistance * yDistance);
                // asin of vertical over straight-line distance gives the angle from horizontal.
                // For dx 30 and dy 40 the distance is 50, asin(0.8) is about 53 degrees, and the
                // move counts as vertical. A move with no displacement gives 0/0, which is NaN;
                // Math.round turns it into 0, and no branch then matches because X has not
                // changed.
                double asin = Math.asin(yDistance / sqrt);
                //滑动方向与水平方向的夹角（度）
                int xiedu = Math.round((float) (asin / (Math.PI) * 180));

                // Exactly 45 degrees counts as horizontal, so the list keeps the gesture.
                if (currentY < downY && xiedu > 45) { // 上滑
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else if (currentY > downY && xiedu > 45) { // 下滑
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else if (currentX < downX && xiedu <= 45) { // 左滑
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else if (currentX > downX && xiedu <= 45) { // 右滑
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_DOWN://按下
                downX = ev.getX();
                downY = ev.getY();
                // The list claims the gesture until the first move shows its direction.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);

    }

}
