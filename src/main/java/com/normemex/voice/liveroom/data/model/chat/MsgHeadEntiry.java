/*
 * Message head parsed by Gson with a message id and a room id.
 */
package com.normemex.voice.liveroom.data.model.chat;

import com.google.gson.Gson;

public class MsgHeadEntiry {
    private int msgid;
    private int rid;

    public int getMsgid() {
        return msgid;
    }

    /**
     * msgid can be set after parsing, but rid stays as read.
     */
    public void setMsgid(int msgid) {
        this.msgid = msgid;
    }

    public int getRid() {
        return rid;
    }

    public static MsgHeadEntiry objectFromData(String str) {
        return new Gson().fromJson(str, MsgHeadEntiry.class);
    }
}
