/*
 * Parent body for headline messages that adds only an integer type read by Gson.
 */
package com.normemex.voice.liveroom.data.model.chat;

public class BaseHeadLineMsgBodyEntity extends BaseMsgBodyEntity {
    private int type;

    public int getType() {
        return type;
    }
}
