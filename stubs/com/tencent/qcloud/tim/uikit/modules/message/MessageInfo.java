// Stands in for the TUIKit UI library of the Tencent IM SDK (not rebuilt): one message as the chat views show it.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMMessage;

public class MessageInfo {
    private final TIMMessage timMessage;
    private String fromUser;
    private Object extra;

    public MessageInfo(TIMMessage timMessage) {
        this.timMessage = timMessage;
        this.fromUser = timMessage.getSender();
    }

    public TIMMessage getTIMMessage() {
        return timMessage;
    }

    /** Seconds since the epoch. */
    public long getMsgTime() {
        return timMessage.timestamp();
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public boolean isSelf() {
        return timMessage.isSelf();
    }
}
