package com.normemex.voice.common.widget.tablayout.listener;

/**
 * Taps on a tab strip's tabs: a new tab, or the one already selected.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
