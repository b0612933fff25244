// Stands in for the TUIKit UI library of the Tencent IM SDK (not rebuilt): hears a tap on a menu action.
package com.tencent.qcloud.tim.uikit.component.action;

public interface PopActionClickListener {
    void onActionClick(int position, Object data);
}
