/*
 * Multi-receiver gift message body parsed by Gson: the sender, an is_all flag, the gift and the
 * receivers. Per-receiver data sits in maps keyed by uid string. One uid indexes streamerId in
 * GiftBean and headimage and micnum in GetterBean together, so all three maps need the same keys.
 */
package com.normemex.voice.liveroom.data.model.chat;

import com.google.gson.Gson;
import com.normemex.voice.common.data.model.UserEntity;

public class GiftMoreMsgBodyEntity extends BaseMsgBodyEntity {
    /**
     * Gson reads the is_all key, and an absent key means false.
     */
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
        /** uid of each receiver -> the key of the receiver's gift stream. */
        private java.util.Map<String, String> streamerId;
        private int restype, singleStreamNum;
        private int isGroup;

        public int getRestype() {
            return restype;
        }

        /**
         * Compares with 1 exactly: isGroup 1 gives true, while 0, 2 or an absent key (read as 0)
         * give false.
         */
        public boolean isGroupGift() {
            return isGroup == 1;
        }

        public int getSingleStreamNum() {
            return singleStreamNum;
        }

        public String getGiftname() {
            return giftname;
        }

        public int getGid() {
            return gid;
        }

        public int getOneUserGetGiftCount() {
            return oneUserGetGiftCount;
        }

        public java.util.Map<String, String> getStreamerId() {
            return streamerId;
        }
    }

    public static class GetterBean {
        private String allNickName;
        /** uid of each receiver -> head image, and -> seat. */
        private java.util.Map<String, String> headimage;
        /**
         * Values are Integer objects, so get on a uid missing from the map returns null, and
         * unboxing that into an int throws NullPointerException.
         */
        private java.util.Map<String, Integer> micnum;

        public String getAllNickName() {
            return allNickName;
        }

        public java.util.Map<String, String> getHeadimage() {
            return headimage;
        }

        public java.util.Map<String, Integer> getMicnum() {
            return micnum;
        }
    }
}
