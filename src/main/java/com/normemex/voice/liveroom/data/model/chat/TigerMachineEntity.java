package com.normemex.voice.liveroom.data.model.chat;

import com.google.gson.Gson;

public class TigerMachineEntity extends BaseMsgBodyEntity {

    public static TigerMachineEntity objectFromData(String str) {
        return new Gson().fromJson(str, TigerMachineEntity.class);
    }
}
