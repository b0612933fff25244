/*
 * Topic message body parsed by Gson into one read-only content string.
 */
package com.normemex.voice.liveroom.data.model.chat;

import com.google.gson.Gson;

public class TopicMsgBodyEntity extends BaseMsgBodyEntity {
    private String content;

    public String getContent() {
        return content;
    }

    public static TopicMsgBodyEntity objectFromData(String str) {
        return new Gson().fromJson(str, TopicMsgBodyEntity.class);
    }
}
