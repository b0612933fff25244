/*
 * Pages a ViewPager over a fixed list of views built elsewhere. instantiateItem attaches the view
 * at that position to the container and returns the view itself as the page key, which is why
 * isViewFromObject compares by identity. destroyItem detaches that same view so it can be attached
 * again later.
 */
package com.normemex.voice.liveroom.ui.headview.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class RoomListViewPagerAdapter extends PagerAdapter {
    private List<View> mViewList;
    private String[] titles;

    public RoomListViewPagerAdapter(List<View> viewList) {
        mViewList = viewList;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViewList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViewList.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


}
