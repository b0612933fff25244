// Stands in for SmartRefreshLayout 1.x's RefreshFooter under its obfuscated name.
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.api.RefreshInternal;

public interface f extends RefreshInternal {
    boolean setNoMoreData(boolean noMoreData);
}
