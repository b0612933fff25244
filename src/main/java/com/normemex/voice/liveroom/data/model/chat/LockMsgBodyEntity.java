/*
 * Gson parse of a body with no fields, and unknown keys are ignored.
 */
package com.normemex.voice.liveroom.data.model.chat;

import com.google.gson.Gson;

public class LockMsgBodyEntity extends BaseMsgBodyEntity {

    public static LockMsgBodyEntity objectFromData(String str) {
        return new Gson().fromJson(str, LockMsgBodyEntity.class);
    }
}
