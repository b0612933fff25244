// Stands in for SmartRefreshLayout 1.x's SpinnerStyle (this layout only translates).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
