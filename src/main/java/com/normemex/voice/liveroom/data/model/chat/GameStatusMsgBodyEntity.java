/*
 * Gson parse of a body with no fields, used only for its type.
 */
package com.normemex.voice.liveroom.data.model.chat;

import com.google.gson.Gson;

public class GameStatusMsgBodyEntity extends BaseMsgBodyEntity {

    public static GameStatusMsgBodyEntity objectFromData(String str) {
        return new Gson().fromJson(str, GameStatusMsgBodyEntity.class);
    }
}
