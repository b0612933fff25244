// Stands in for SmartRefreshLayout 1.x's RefreshState (the first five are the dragging states).
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, PullUpToLoad, ReleaseToLoad,
    Refreshing, Loading, RefreshFinish, LoadFinish
}
