/*
 * Each tab is a LinearLayout holding its title TextView at child index 0 and a hidden red dot at
 * index 1; dot and update find them by those indexes. One page listener, made with the view, is
 * moved from pager to pager by setViewPager and restyles the titles on each page change. Tabs only
 * turn the pager; there is no tab-select callback.
 */
package com.normemex.voice.common.widget.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of titled tabs bound to a ViewPager: tapping a tab turns the pager, the current page's
 * tab is drawn bold, and a tab can carry a red dot (something new on that page).
 */
public class SlidingTabLayout extends LinearLayout {

    private ViewPager pager;

    /**
     * A single final instance, so the remove call on the previous pager matches the listener that
     * was added to it.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            update();
        }
    };

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Titles from the pager's adapter. */
    public void setViewPager(ViewPager viewPager) {
        // A pager without an adapter gets no tabs, and null page titles become empty strings.
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        String[] titles = new String[count];
        for (int i = 0; i < count; i++) {
            CharSequence title = viewPager.getAdapter().getPageTitle(i);
            titles[i] = title == null ? "" : title.toString();
        }
        setViewPager(viewPager, titles);
    }

    public void setViewPagerWithTitles(ViewPager viewPager, String[] titles) {
        setViewPager(viewPager, titles);
    }

    public void setViewPager(ViewPager viewPager, String[] titles) {
        if (pager != null) {
            pager.removeOnPageChangeListener(pageListener);
        }
        pager = viewPager;
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setGravity(Gravity.CENTER);
            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            tab.addView(title);
            View dot = new View(getContext());
            GradientDrawable red = new GradientDrawable();
            red.setShape(GradientDrawable.OVAL);
            red.setColor(Color.RED);
            dot.setBackground(red);
            dot.setVisibility(GONE);
            // A 12×12 px oval, GONE until showDot, so it takes no space in the tab.
            tab.addView(dot, new LayoutParams(12, 12));
            int position = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            // Width 0 with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(pageListener);
        update();
    }

    public int getCurrentTab() {
        return pager == null ? 0 : pager.getCurrentItem();
    }

    public void setCurrentTab(int position) {
        // setViewPager must be called first; with no pager this throws NullPointerException.
        pager.setCurrentItem(position);
    }

    public void showDot(int position) {
        // position must name an existing tab, because getChildAt returns null otherwise and the
        // cast call throws. A dot stays as set across page changes and is reset only when
        // setViewPager rebuilds the tabs.
        dot(position).setVisibility(VISIBLE);
    }

    public void hideMsg(int position) {
        dot(position).setVisibility(GONE);
    }

    private View dot(int position) {
        return ((LinearLayout) getChildAt(position)).getChildAt(1);
    }

    private void update() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView title = (TextView) ((LinearLayout) getChildAt(i)).getChildAt(0);
            boolean selected = i == pager.getCurrentItem();
            // Only the weight and colour change here; the text size stays the same, unlike in the
            // scaling strip.
            title.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            title.setTextColor(selected ? Color.BLACK : Color.GRAY);
        }
    }
}
