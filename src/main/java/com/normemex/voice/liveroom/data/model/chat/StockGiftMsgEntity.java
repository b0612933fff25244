package com.normemex.voice.liveroom.data.model.chat;

import com.google.gson.Gson;

public class StockGiftMsgEntity extends BaseMsgBodyEntity {
    private Object gid;
    private int nums;

    public Object getGid() {
        return gid;
    }

    public int getNums() {
        return nums;
    }

    public static StockGiftMsgEntity objectFromData(String str) {
        return new Gson().fromJson(str, StockGiftMsgEntity.class);
    }
}
