// Stands in for SmartRefreshLayout 1.x's OnLoadMoreListener under its obfuscated name.
package com.scwang.smartrefresh.layout.b;

import com.scwang.smartrefresh.layout.a.j;

public interface b {
    void onLoadMore(j layout);
}
