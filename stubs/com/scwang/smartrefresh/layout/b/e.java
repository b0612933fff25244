// Stands in for SmartRefreshLayout 1.x's OnRefreshLoadMoreListener under its obfuscated name.
package com.scwang.smartrefresh.layout.b;

public interface e extends b, d {
}
