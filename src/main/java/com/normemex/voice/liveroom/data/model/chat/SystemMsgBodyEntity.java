/*
 * System message body parsed by Gson with one content string.
 */
package com.normemex.voice.liveroom.data.model.chat;

import com.google.gson.Gson;

public class SystemMsgBodyEntity extends BaseMsgBodyEntity {
    private String content;

    public String getContent() {
        return content;
    }

    /**
     * content can be replaced after parsing, unlike the content of TopicMsgBodyEntity.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public static SystemMsgBodyEntity objectFromData(String str) {
        return new Gson().fromJson(str, SystemMsgBodyEntity.class);
    }
}
