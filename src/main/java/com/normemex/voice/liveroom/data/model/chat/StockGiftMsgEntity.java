/*
 * Gson-parsed body holding a gift id and a count, and absent keys read as 0.
 */
package com.normemex.voice.liveroom.data.model.chat;

import com.google.gson.Gson;

public class StockGiftMsgEntity extends BaseMsgBodyEntity {
    private int gid;
    private int nums;

    public int getGid() {
        return gid;
    }

    public int getNums() {
        return nums;
    }

    /**
     * Null input gives null.
     */
    public static StockGiftMsgEntity objectFromData(String str) {
        return new Gson().fromJson(str, StockGiftMsgEntity.class);
    }
}
