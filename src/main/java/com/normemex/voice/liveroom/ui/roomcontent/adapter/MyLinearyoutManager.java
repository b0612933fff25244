/*
 * Vertical list layout manager with two changes: setScrollEnabled can turn vertical scrolling off,
 * and an IndexOutOfBoundsException thrown during layout is printed and logged instead of crashing
 * the list.
 */
package com.normemex.voice.liveroom.ui.roomcontent.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normemex.voice.common.utils.LogUtils;

public class MyLinearyoutManager extends LinearLayoutManager {
    
    /**
     * Scrolling is on until setScrollEnabled(false) is called.
     */
    private boolean scrollEnabled = true;
    
    public MyLinearyoutManager(Context context) {
        super(context);
    }
    
    @Override
    public boolean canScrollVertically() {
        // Returning false stops the RecyclerView from scrolling vertically. Each call logs which
        // branch ran.
        if (!scrollEnabled) {
            LogUtils.log("MyLinearyoutManager", "canScrollVertically: 2020/9/19不能滑动");
            return false;
        }
        LogUtils.log("MyLinearyoutManager", "canScrollVertically: 2020/9/19能滑动");
        return super.canScrollVertically();
    }
    
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // If the base layout throws IndexOutOfBoundsException, the exception is logged and the
        // layout pass simply ends.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            LogUtils.log("RoomChatFragment", "layout错误信息 ---------" + e.getMessage());
        }
    }
    
    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }
}
