/*
 * Prize message body parsed by Gson: a time, the receiving user, and a prize object whose giftArr
 * list holds name and count pairs. Counts come as strings in GiftArr and in count, but awardCount
 * is an int, so callers turn the strings into numbers themselves.
 */
package com.normemex.voice.liveroom.data.model.chat;

import com.google.gson.Gson;
import com.normemex.voice.common.data.model.UserEntity;
import java.util.List;

public class GamePrizeMsgBodyEntity extends BaseMsgBodyEntity {
    private String time;
    private GamePrizeMsgBodyEntity.GiftPrizeEntity gift;
    private UserEntity getter;

    public String getTime() {
        return time;
    }

    /**
     * Lets time be replaced after parsing, while gift and getter stay as Gson read them.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public GamePrizeMsgBodyEntity.GiftPrizeEntity getGift() {
        return gift;
    }

    public UserEntity getGetter() {
        return getter;
    }

    public static GamePrizeMsgBodyEntity objectFromData(String str) {
        return new Gson().fromJson(str, GamePrizeMsgBodyEntity.class);
    }

    public static class GiftArr {
        private String giftcount;
        private String giftname;

        public String getGiftcount() {
            return giftcount;
        }

        public String getGiftname() {
            return giftname;
        }
    }

    public static class GiftPrizeEntity {
        /**
         * Null rather than an empty list when the JSON lacks giftArr, so callers check it before
         * iterating.
         */
        private List<GamePrizeMsgBodyEntity.GiftArr> giftArr;
        private int awardCount;
        private String awardGiftName;
        private String count;
        private String giftname;

        public List<GamePrizeMsgBodyEntity.GiftArr> getGiftArr() {
            return giftArr;
        }

        public int getAwardCount() {
            return awardCount;
        }

        public String getAwardGiftName() {
            return awardGiftName;
        }

        public String getCount() {
            return count;
        }

        public String getGiftname() {
            return giftname;
        }
    }
}
