package com.normemex.voice.liveroom.data.model.chat;

import com.google.gson.Gson;

public class ChangeBgMsgBody extends BaseMsgBodyEntity {

    public static ChangeBgMsgBody objectFromData(String str) {
        return new Gson().fromJson(str, ChangeBgMsgBody.class);
    }
}
