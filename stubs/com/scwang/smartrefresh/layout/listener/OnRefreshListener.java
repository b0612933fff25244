// Stands in for SmartRefreshLayout 1.x's OnRefreshListener.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.b.d;

public interface OnRefreshListener extends d {
    void onRefresh(RefreshLayout layout);

    @Override
    default void onRefresh(j layout) { onRefresh((RefreshLayout) layout); }
}
