/*
 * Turns a JSON string into this message body through Gson.
 */
package com.normemex.voice.liveroom.data.model.chat;

import com.google.gson.Gson;

public class AccountChangeMsgBodyEntity extends BaseMsgBodyEntity {

    /**
     * A null string returns null; malformed JSON throws JsonSyntaxException.
     */
    public static AccountChangeMsgBodyEntity objectFromData(String str) {
        return new Gson().fromJson(str, AccountChangeMsgBodyEntity.class);
    }
}
