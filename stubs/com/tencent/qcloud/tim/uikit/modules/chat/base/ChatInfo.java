// Stands in for the TUIKit UI library of the Tencent IM SDK (not rebuilt): the conversation a chat screen shows, with the app's own fields (block state, identity, greeting).
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.TIMConversationType;

import java.io.Serializable;

public class ChatInfo implements Serializable {
    private String id;
    private TIMConversationType type = TIMConversationType.C2C;
    private String chatName;
    private Integer is_black;
    private String identity;
    private String greetWritMsg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public TIMConversationType getType() {
        return type;
    }

    public void setType(TIMConversationType type) {
        this.type = type;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    /** 0 when unknown. */
    public int getIs_black() {
        return is_black == null ? 0 : is_black;
    }

    public void setIs_black(Integer is_black) {
        this.is_black = is_black;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getGreetWritMsg() {
        return greetWritMsg;
    }

    public void setGreetWritMsg(String greetWritMsg) {
        this.greetWritMsg = greetWritMsg;
    }
}
