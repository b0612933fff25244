package com.normemex.voice.liveroom.data.model.chat;

import com.google.gson.Gson;
import com.normemex.voice.common.data.model.UserEntity;

public class GiftMoreMsgBodyEntity extends BaseMsgBodyEntity {
    private boolean is_all;
    private UserEntity sender;
    private GiftBean gift;
    private GetterBean getter;

    public boolean isIs_all() {
        return is_all;
    }

    public UserEntity getSender() {
        return sender;
    }

    public GiftBean getGift() {
        return gift;
    }

    public GetterBean getGetter() {
        return getter;
    }

    public static GiftMoreMsgBodyEntity objectFromData(String str) {
        return new Gson().fromJson(str, GiftMoreMsgBodyEntity.class);
    }

    public static class GiftBean {
        private String giftname;
        private int gid;
        private int oneUserGetGiftCount;
        private int streamerId;

        public String getGiftname() {
            return giftname;
        }

        public int getGid() {
            return gid;
        }

        public int getOneUserGetGiftCount() {
            return oneUserGetGiftCount;
        }

        public int getStreamerId() {
            return streamerId;
        }
    }

    public static class GetterBean {
        private String allNickName;
        private String headimage;
        private int micnum;

        public String getAllNickName() {
            return allNickName;
        }

        public String getHeadimage() {
            return headimage;
        }

        public int getMicnum() {
            return micnum;
        }
    }
}
