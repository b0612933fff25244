/*
 * Gson parse of a body with no fields, and Gson ignores unknown JSON keys.
 */
package com.normemex.voice.liveroom.data.model.chat;

import com.google.gson.Gson;

public class ClearScoreBodyEntity extends BaseMsgBodyEntity {

    public static ClearScoreBodyEntity objectFromData(String str) {
        return new Gson().fromJson(str, ClearScoreBodyEntity.class);
    }
}
