// Stands in for SmartRefreshLayout 1.x's OnRefreshListener under its obfuscated name.
package com.scwang.smartrefresh.layout.b;

import com.scwang.smartrefresh.layout.a.j;

public interface d {
    void onRefresh(j layout);
}
