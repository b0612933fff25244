// Stands in for SmartRefreshLayout 1.x's OnRefreshLoadMoreListener.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.b.e;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener, e {
}
