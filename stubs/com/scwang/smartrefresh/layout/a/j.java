// Stands in for SmartRefreshLayout 1.x's RefreshLayout under its obfuscated name.
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface j extends RefreshLayout {
}
