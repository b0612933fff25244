// Stands in for SmartRefreshLayout 1.x's RefreshLayout: the layout handed to listeners and header/footer.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
