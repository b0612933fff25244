/*
 * Single-receiver gift body parsed by Gson: sender, getter and one GiftBean. Unlike
 * GiftMoreMsgBodyEntity, streamerId is a single int here, and isGroup is returned raw rather than
 * as a boolean.
 */
package com.normemex.voice.liveroom.data.model.chat;

import com.google.gson.Gson;
import com.normemex.voice.common.data.model.UserEntity;

public class GiftMsgBodyEntity extends BaseMsgBodyEntity {
    private UserEntity sender;
    private UserEntity getter;
    private GiftBean gift;

    public UserEntity getSender() {
        return sender;
    }

    public UserEntity getGetter() {
        return getter;
    }

    public GiftBean getGift() {
        return gift;
    }

    public static GiftMsgBodyEntity objectFromData(String str) {
        return new Gson().fromJson(str, GiftMsgBodyEntity.class);
    }

    public static class GiftBean {
        private int gid;
        private int giftcount;
        private String giftname;
        private int streamerId;

        public int getGid() {
            return gid;
        }

        public int getGiftcount() {
            return giftcount;
        }

        public String getGiftname() {
            return giftname;
        }

        public int getStreamerId() {
            return streamerId;
        }

        /** 1: a combined gift with an effect; 2: an effect of its own. */
        private int restype, num, isGroup, streamerNum;

        public int getRestype() {
            return restype;
        }

        public int getNum() {
            return num;
        }

        public int getIsGroup() {
            return isGroup;
        }

        public int getStreamerNum() {
            return streamerNum;
        }
    }
}
