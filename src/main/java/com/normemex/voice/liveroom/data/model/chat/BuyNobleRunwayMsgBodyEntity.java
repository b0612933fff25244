/*
 * Parsed body naming a getter, a sender and a gift, filled by Gson from JSON through
 * objectFromData.
 */
package com.normemex.voice.liveroom.data.model.chat;

import com.google.gson.Gson;
import com.normemex.voice.common.data.model.UserEntity;

public class BuyNobleRunwayMsgBodyEntity extends BaseMsgBodyEntity {
    private UserEntity getter;
    private UserEntity sender;
    private UserEntity gift;

    public UserEntity getGetter() {
        return getter;
    }

    public UserEntity getSender() {
        return sender;
    }

    /**
     * Typed UserEntity, so the keys of the gift object are read into UserEntity fields of the same
     * name.
     */
    public UserEntity getGift() {
        return gift;
    }

    public static BuyNobleRunwayMsgBodyEntity objectFromData(String str) {
        return new Gson().fromJson(str, BuyNobleRunwayMsgBodyEntity.class);
    }
}
