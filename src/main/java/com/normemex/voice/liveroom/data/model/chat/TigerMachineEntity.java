/*
 * Gson-parsed body holding one url string, which is null when the key is missing.
 */
package com.normemex.voice.liveroom.data.model.chat;

import com.google.gson.Gson;

public class TigerMachineEntity extends BaseMsgBodyEntity {
    /** The slot machine's page. */
    private String url;

    public String getUrl() {
        return url;
    }

    public static TigerMachineEntity objectFromData(String str) {
        return new Gson().fromJson(str, TigerMachineEntity.class);
    }
}
