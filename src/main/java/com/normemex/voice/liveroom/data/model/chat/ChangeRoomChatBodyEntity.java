/*
 * Gson parse of a body with no fields, so Gson drops any keys in the JSON.
 */
package com.normemex.voice.liveroom.data.model.chat;

import com.google.gson.Gson;

public class ChangeRoomChatBodyEntity extends BaseMsgBodyEntity {

    public static ChangeRoomChatBodyEntity objectFromData(String str) {
        return new Gson().fromJson(str, ChangeRoomChatBodyEntity.class);
    }
}
