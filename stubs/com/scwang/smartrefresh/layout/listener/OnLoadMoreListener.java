// Stands in for SmartRefreshLayout 1.x's OnLoadMoreListener.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.b.b;

public interface OnLoadMoreListener extends b {
    void onLoadMore(RefreshLayout layout);

    @Override
    default void onLoadMore(j layout) { onLoadMore((RefreshLayout) layout); }
}
