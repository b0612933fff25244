/*
 * Entry message body in which Gson reads a userinfo object that wraps a UserEntity.
 */
package com.normemex.voice.liveroom.data.model.chat;

import com.google.gson.Gson;
import com.normemex.voice.common.data.model.UserEntity;

public class EnterMsgBodyEntity extends BaseMsgBodyEntity {
    private EnterMsgBodyEntity.EnterUserInfoEntity userinfo;
    /**
     * Public and left out of the accessors, so callers set it directly. Gson also fills it from a
     * noWelcomeFlag key and leaves it false when that key is absent.
     */
    public boolean noWelcomeFlag;

    public EnterMsgBodyEntity.EnterUserInfoEntity getUserinfo() {
        return userinfo;
    }

    public static EnterMsgBodyEntity objectFromData(String str) {
        return new Gson().fromJson(str, EnterMsgBodyEntity.class);
    }

    public static class EnterUserInfoEntity {
        private UserEntity user;

        public UserEntity getUser() {
            return user;
        }
    }
}
