/*
 * Pager adapter over a fixed list of views. Each page's key object is the view itself: it is added
 * to the container when instantiated and removed when destroyed.
 */
package com.normemex.voice.common.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages that are ready-made views.
 */
public class CommonViewPagerAdapter extends PagerAdapter {

    /**
     * The list is kept as given, so callers must notifyDataSetChanged after changing it.
     */
    private final List<View> views;

    public CommonViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the very view it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
