// Stands in for the TUIKit UI library of the Tencent IM SDK (not rebuilt): builds messages and their display text.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.nio.charset.StandardCharsets;

public final class MessageInfoUtil {
    private MessageInfoUtil() {
    }

    public static MessageInfo buildTextMessage(String text) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        return TIMMessage2MessageInfo(msg);
    }

    /** data: the app's JSON; desc: the text shown for it. */
    public static MessageInfo buildCustomMessage(String data, String chatName, String desc) {
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes(StandardCharsets.UTF_8));
        elem.setDesc(desc);
        msg.addElement(elem);
        return TIMMessage2MessageInfo(msg);
    }

    public static MessageInfo TIMMessage2MessageInfo(TIMMessage msg) {
        MessageInfo info = new MessageInfo(msg);
        info.setExtra(describe(msg));
        return info;
    }

    /** The text a conversation list or chat shows for a message. */
    public static String describe(TIMMessage msg) {
        if (msg == null || msg.getElementCount() == 0) return "";
        TIMElem elem = msg.getElement(0);
        if (elem.getType() == TIMElemType.Text) return ((TIMTextElem) elem).getText();
        if (elem.getType() == TIMElemType.Custom) {
            String desc = ((TIMCustomElem) elem).getDesc();
            return desc == null ? "[自定义消息]" : desc;
        }
        if (elem.getType() == TIMElemType.Image) return "[图片]";
        if (elem.getType() == TIMElemType.Sound) return "[语音]";
        return "";
    }
}
