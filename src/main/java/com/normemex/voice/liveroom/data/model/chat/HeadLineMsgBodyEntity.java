/*
 * Headline message body parsed by Gson: a type, the gift as the shared GiftEntity, the room id,
 * and the sender and getter. It does not extend BaseHeadLineMsgBodyEntity, so it declares its own
 * type field.
 */
package com.normemex.voice.liveroom.data.model.chat;

import com.google.gson.Gson;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.liveroom.data.model.GiftEntity;

public class HeadLineMsgBodyEntity extends BaseMsgBodyEntity {
    private int type;
    private GiftEntity gift;
    private RoominfoBean roominfo;
    private UserEntity sender;
    private UserEntity getter;

    public int getType() {
        return type;
    }

    public GiftEntity getGift() {
        return gift;
    }

    public RoominfoBean getRoominfo() {
        return roominfo;
    }

    public UserEntity getSender() {
        return sender;
    }

    public UserEntity getGetter() {
        return getter;
    }

    public static HeadLineMsgBodyEntity objectFromData(String str) {
        return new Gson().fromJson(str, HeadLineMsgBodyEntity.class);
    }

    /**
     * Nested wrapper so the JSON roominfo object maps onto rid, and getRoominfo() is null when
     * that object is missing.
     */
    public static class RoominfoBean {
        private int rid;

        public int getRid() {
            return rid;
        }
    }
}
