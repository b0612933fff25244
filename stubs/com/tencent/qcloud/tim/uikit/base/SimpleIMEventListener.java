// Stands in for the TUIKit UI library of the Tencent IM SDK (not rebuilt): hears the IM events a screen asks for; every hook does nothing until overridden.
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.TIMMessage;

import java.util.List;

public class SimpleIMEventListener {
    public void onNewMessages(List<TIMMessage> msgs) {
    }
}
