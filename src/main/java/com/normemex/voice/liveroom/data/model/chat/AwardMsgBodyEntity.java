/*
 * Holds a parsed award message body: a gift record plus two users, read by Gson from a JSON string
 * through objectFromData. Gson fills the private fields by name, so each JSON key must match a
 * field name exactly. Absent keys leave nulls or zeros.
 */
package com.normemex.voice.liveroom.data.model.chat;

import com.google.gson.Gson;
import com.normemex.voice.common.data.model.UserEntity;

public class AwardMsgBodyEntity extends BaseMsgBodyEntity {
    private GiftBean gift;
    private UserEntity anchor;
    private UserEntity getter;

    public GiftBean getGift() {
        return gift;
    }

    public UserEntity getAnchor() {
        return anchor;
    }

    public UserEntity getGetter() {
        return getter;
    }

    /**
     * Returns null for a null string, and Gson throws on malformed JSON rather than returning a
     * partial object.
     */
    public static AwardMsgBodyEntity objectFromData(String str) {
        return new Gson().fromJson(str, AwardMsgBodyEntity.class);
    }

    public static class GiftBean {
        private String time;
        private String giftname;
        private int win_multiple;
        private int win_number;
        /**
         * Declared long, unlike the int counts beside it, so totals beyond the int range still
         * parse.
         */
        private long win_total_price;
        private int gid;

        public int getWin_number() {
            return win_number;
        }

        public long getWin_total_price() {
            return win_total_price;
        }

        public int getGid() {
            return gid;
        }

        /**
         * The only setter in GiftBean: time can be overwritten after parsing, while the other
         * fields stay as Gson filled them.
         */
        public void setTime(String time) {
            this.time = time;
        }

        public String getTime() {
            return time;
        }

        public String getGiftname() {
            return giftname;
        }

        public int getWin_multiple() {
            return win_multiple;
        }
    }
}
