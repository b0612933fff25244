/*
 * setViewPager replaces all tabs with one TextView per title and registers a page listener that
 * restyles them from the pager's current item. A tap first tells the OnTabSelectListener, then
 * turns the pager. updateTabIndicator applies the same styling for a given position without asking
 * the pager, so the next page change overrides it.
 */
package com.normemex.voice.common.widget.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.normemex.voice.common.widget.tablayout.listener.OnTabSelectListener;

/**
 * A row of titled tabs bound to a ViewPager: tapping a tab turns the pager, and the current page's
 * tab is drawn larger and bold.
 */
public class SlidingScaleTabLayout extends LinearLayout {

    private ViewPager pager;
    private OnTabSelectListener listener;
    private ViewPager.OnPageChangeListener pageListener;

    public SlidingScaleTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setViewPager(ViewPager viewPager, String[] titles) {
        // Detaches from the previous pager so its page changes no longer restyle this strip.
        if (pager != null && pageListener != null) pager.removeOnPageChangeListener(pageListener);
        pager = viewPager;
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 0, 24, 0);
            // Copied on each pass for the lambda, which needs an effectively final value.
            int position = i;
            tab.setOnClickListener(v -> {
                if (listener != null) {
                    // This runs before setCurrentItem, so getCurrentItem still holds the old page,
                    // and a tap on the tab already shown counts as a reselect.
                    if (pager.getCurrentItem() == position) listener.onTabReselect(position);
                    else listener.onTabSelect(position);
                }
                pager.setCurrentItem(position);
            });
            addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                update();
            }
        };
        pager.addOnPageChangeListener(pageListener);
        // Styles the tabs once for the page already showing, since no page-change event arrives
        // for it.
        update();
    }

    /** Draws the tab at position as the current one. */
    public void updateTabIndicator(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            // setTextSize with one argument takes scaled pixels: 18 for the current tab and 14 for
            // the rest.
            tab.setTextSize(i == position ? 18 : 14);
            tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
            tab.setTextColor(i == position ? Color.BLACK : Color.GRAY);
        }
    }

    private void update() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            // Tabs and pages are matched by index. A tab with no matching page is never selected,
            // and a page with no tab leaves every tab plain.
            boolean selected = i == pager.getCurrentItem();
            tab.setTextSize(selected ? 18 : 14);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            tab.setTextColor(selected ? Color.BLACK : Color.GRAY);
        }
    }
}
