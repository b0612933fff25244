/*
 * Pages the gift panel's tabs from a list of views, one view per tab, each view serving as its own
 * page key.
 */
package com.normemex.voice.liveroom.ui.gift;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.normemex.voice.liveroom.data.model.GiftEntity;

import java.util.HashMap;
import java.util.List;

/**
 * The gift panel's tabs: one page (a pager of gift grids) per tab.
 */
public class ParentAdapter extends PagerAdapter {

    private final HashMap<Integer, List<GiftEntity>> giftMap;
    private final List<View> pageViews;

    public ParentAdapter(HashMap<Integer, List<GiftEntity>> giftMap, List<View> pageViews) {
        this.giftMap = giftMap;
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = pageViews.get(position);
        // Detaches a view still held by an earlier container so that addView does not throw for a
        // view that already has a parent.
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view without discarding it, so the same view in pageViews is reused when the
        // tab comes back.
        container.removeView((View) object);
    }
}
