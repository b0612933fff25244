/*
 * Pages the expression panel through views built beforehand: a page is added to the pager's
 * container when the pager asks for it and removed when it scrolls away, while the list keeps the
 * view so it can be added again later.
 */
package com.normemex.voice.liveroom.ui.roomfooter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * The pages of the expression panel.
 */
public class ExpressionVPAdapter extends PagerAdapter {

    private final List<View> pages;

    public ExpressionVPAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The view itself is returned as the page key, which is why isViewFromObject compares by
        // identity.
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
