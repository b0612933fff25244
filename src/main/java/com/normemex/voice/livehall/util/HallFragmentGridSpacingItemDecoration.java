/*
 * Sets the padding around each item of the home room grid, where adapter position 0 is a header
 * that is not in the rooms list. It asks HallRoomArranger whether a position holds a section
 * title, so the rooms list passed in must be the same one the adapter shows.
 */
package com.normemex.voice.livehall.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.normemex.voice.livehall.data.model.HomeRoomEntity;

import java.util.List;

/**
 * @Description : 首页房间网格的条目间距
 */
public class HallFragmentGridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private List<HomeRoomEntity> rooms = null;

    public HallFragmentGridSpacingItemDecoration(int spanCount, int spacing, List<HomeRoomEntity> rooms) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.rooms = rooms;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position=parent.getChildAdapterPosition(view);
        // The column is taken from position+1 because the header uses position 0. With spanCount 2
        // and spacing 10, position 1 gives column 0 (left 10, right 5) and position 2 gives column
        // 1 (left 5, right 10).
        int orderPos=position+1;
        int column=orderPos % spanCount;
        if(position==0){
            outRect.left=spacing;
            outRect.right=spacing;
            // The integer division runs first, so spacing 10 gives 15 and spacing 5 gives 6.
            outRect.bottom=spacing/2*3;

        }else{
            if(HallRoomArranger.getInstance().hasTypeTitle(position,rooms,true)){
                outRect.left=spacing;
                outRect.bottom=spacing;
            }else{
                outRect.left=spacing-column*spacing/spanCount;
                outRect.right=(column+1)*spacing/spanCount;
                outRect.bottom=spacing;
            }
        }

    }
}
