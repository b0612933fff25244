package com.normemex.voice.liveroom.data.model.chat;

import com.google.gson.Gson;
import com.normemex.voice.common.data.model.UserEntity;

/**
 * A chat message of the room: its sender, the text (or an emoji with its result), and the user
 * it was said to, if any.
 */
public class SpeakMsgBodyEntity extends BaseMsgBodyEntity {
    public UserEntity sender;
    public EmojBean emoj;
    public String content;
    public int dstuid;
    public String dstnickname;

    public UserEntity getSender() {
        return sender;
    }

    public String getContent() {
        return content;
    }

    public static SpeakMsgBodyEntity objectFromData(String str) {
        return new Gson().fromJson(str, SpeakMsgBodyEntity.class);
    }

    /** An emoji: its id, kind (1: a game with a result, such as dice), result and animation. */
    public static class EmojBean {
        private int id;
        private int type;
        private int result;
        private String source_url;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getResult() {
            return result;
        }

        public String getSource_url() {
            return source_url;
        }
    }
}
