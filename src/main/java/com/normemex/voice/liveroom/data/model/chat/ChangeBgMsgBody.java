/*
 * Gson-parsed body of a background change. Missing keys leave id at 0 and img_extend null.
 */
package com.normemex.voice.liveroom.data.model.chat;

import com.google.gson.Gson;

/** The room's new background: its id and file extension. */
public class ChangeBgMsgBody extends BaseMsgBodyEntity {
    private int id;
    private String img_extend;

    public int getId() {
        return id;
    }

    public String getImg_extend() {
        return img_extend;
    }

    /**
     * Null input yields null.
     */
    public static ChangeBgMsgBody objectFromData(String str) {
        return new Gson().fromJson(str, ChangeBgMsgBody.class);
    }
}
