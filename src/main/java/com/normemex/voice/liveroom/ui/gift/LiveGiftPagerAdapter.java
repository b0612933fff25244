/*
 * Pages a tab's pre-built gift grids, one RecyclerView per page, with each view itself serving as
 * the page key.
 */
package com.normemex.voice.liveroom.ui.gift;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * The pages of one gift tab, eight gifts (one grid) a page.
 */
public class LiveGiftPagerAdapter extends PagerAdapter {

    private List<RecyclerView> views;

    public LiveGiftPagerAdapter(List<RecyclerView> views) {
        this.views = views;
    }

    public List<RecyclerView> getViews() {
        return views;
    }

    public void setViews(List<RecyclerView> views) {
        this.views = views;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent, so a view still attached elsewhere is detached first;
        // otherwise addView would throw IllegalStateException.
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the ViewPager drop and recreate every page on notifyDataSetChanged,
        // so a list passed to setViews replaces what is shown.
        return POSITION_NONE;
    }
}
