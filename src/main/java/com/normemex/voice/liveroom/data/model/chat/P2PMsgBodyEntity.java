package com.normemex.voice.liveroom.data.model.chat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.List;

/**
 * Messages of the room for this user: each one {msghead, msgbody} as the room's chat parser reads
 * it, and the index of the last one.
 */
public class P2PMsgBodyEntity extends BaseMsgBodyEntity {
    private int index;
    private List<JsonElement> list;

    public int getIndex() {
        return index;
    }

    public List<JsonElement> getList() {
        return list;
    }

    public static P2PMsgBodyEntity objectFromData(String str) {
        return new Gson().fromJson(str, P2PMsgBodyEntity.class);
    }
}
