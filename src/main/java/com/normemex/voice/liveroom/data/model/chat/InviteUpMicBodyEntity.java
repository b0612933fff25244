/*
 * Gson parse of a body with no fields, read only for its type.
 */
package com.normemex.voice.liveroom.data.model.chat;

import com.google.gson.Gson;

public class InviteUpMicBodyEntity extends BaseMsgBodyEntity {

    public static InviteUpMicBodyEntity objectFromData(String str) {
        return new Gson().fromJson(str, InviteUpMicBodyEntity.class);
    }
}
