/*
 * Gson parse of a message body with no fields, so only the type that was built carries meaning.
 */
package com.normemex.voice.liveroom.data.model.chat;

import com.google.gson.Gson;

public class AllowMicMsgBodyEntity extends BaseMsgBodyEntity {

    public static AllowMicMsgBodyEntity objectFromData(String str) {
        return new Gson().fromJson(str, AllowMicMsgBodyEntity.class);
    }
}
