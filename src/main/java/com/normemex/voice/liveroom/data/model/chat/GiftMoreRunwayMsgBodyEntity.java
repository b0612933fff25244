/*
 * Runway form of a multi-receiver gift body, parsed by Gson: the sender, gift totals, the
 * receivers and the room by rid. Unlike GiftMoreMsgBodyEntity, receivers come as a uid list with
 * their names joined, not as uid-keyed maps.
 */
package com.normemex.voice.liveroom.data.model.chat;

import com.google.gson.Gson;
import com.normemex.voice.common.data.model.UserEntity;

public class GiftMoreRunwayMsgBodyEntity extends BaseMsgBodyEntity {
    private boolean is_all;
    private GiftBean gift;
    private GetterBean getter;
    private RoominfoBean roominfo;
    private UserEntity sender;

    public boolean isIs_all() {
        return is_all;
    }

    public GiftBean getGift() {
        return gift;
    }

    public GetterBean getGetter() {
        return getter;
    }

    public RoominfoBean getRoominfo() {
        return roominfo;
    }

    public UserEntity getSender() {
        return sender;
    }

    public static GiftMoreRunwayMsgBodyEntity objectFromData(String str) {
        return new Gson().fromJson(str, GiftMoreRunwayMsgBodyEntity.class);
    }

    public static class GiftBean {
        /**
         * total_price and count are ints here, while the award message keeps its total as a long.
         */
        private int total_price;
        private int count;
        private int gid;
        private String giftname;

        public int getTotal_price() {
            return total_price;
        }

        public int getCount() {
            return count;
        }

        public int getGid() {
            return gid;
        }

        public String getGiftname() {
            return giftname;
        }
    }

    /**
     * Wraps rid so the JSON roominfo object maps onto one field, and getRoominfo() is null when
     * that object is missing.
     */
    public static class RoominfoBean {
        private int rid;

        public int getRid() {
            return rid;
        }
    }

    /** The users given the gift: their uids and their names joined. */
    public static class GetterBean {
        private java.util.List<String> uid;
        private String allNickName;

        /**
         * Null when the JSON lacks uid. Otherwise the order follows the JSON array.
         */
        public java.util.List<String> getUid() {
            return uid;
        }

        public String getAllNickName() {
            return allNickName;
        }
    }
}
