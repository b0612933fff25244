/*
 * One chat message: a head and a body, both public so a parser can assign them, plus a bitmap and
 * a time set after creation.
 */
package com.normemex.voice.liveroom.data.model.chat;

import android.graphics.Bitmap;

public class ChatMsgEntity {
    /**
     * Typed as the base body class, so callers check the concrete subclass before reading its
     * fields.
     */
    public MsgHeadEntiry msghead;
    public BaseMsgBodyEntity msgbody;
    private Bitmap bitmap;
    private String time;

    public MsgHeadEntiry getMsghead() {
        return msghead;
    }

    public BaseMsgBodyEntity getMsgbody() {
        return msgbody;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
