/*
 * Holds a user's noble standing: the top noble rank, the uid, a noble score and a list of
 * NobleListBean entries. Each entry describes one noble title with its name, id, status, frame
 * image, end time and protect score. Both classes only store values through getters and setters,
 * and NobleListBean also prints all its fields in toString.
 */
package com.normemex.voice.user.data.model;

import com.normemex.voice.common.data.model.BaseEntity;

import java.util.List;

/**
 * 用户贵族信息
 */

public class UserNobleInfoEntity extends BaseEntity {

    private int top_noble;
    /**
     * uid is an int here, while FollowBean and RoomInfo in this package keep uid as a String, so
     * values must be converted between them.
     */
    private int uid;
    private double noble_score;
    private List<NobleListBean> noble_list;

    public int getTop_noble() {
        return top_noble;
    }

    public void setTop_noble(int top_noble) {
        this.top_noble = top_noble;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public double getNoble_score() {
        return noble_score;
    }

    /**
     * Takes an int while the field is a double, so only whole scores can be set through this
     * method; setNoble_score(12) stores 12.0.
     */
    public void setNoble_score(int noble_score) {
        this.noble_score = noble_score;
    }

    public List<NobleListBean> getNoble_list() {
        return noble_list;
    }

    public void setNoble_list(List<NobleListBean> noble_list) {
        this.noble_list = noble_list;
    }

    /**
     * Static nested class with no BaseEntity parent, unlike its outer class.
     */
    public static class NobleListBean {

        @Override
        public String toString() {
            return "NobleListBean{" +
                    "nobleId=" + nobleId +
                    ", name='" + name + '\'' +
                    ", nick='" + nick + '\'' +
                    ", status=" + status +
                    ", avatar_frame='" + avatar_frame + '\'' +
                    ", endtime='" + endtime + '\'' +
                    ", protectScore=" + protectScore +
                    '}';
        }

        private String name;
        private int nobleId;
        /**
         * endtime is kept as the string received; nothing here parses or compares it.
         */
        private String endtime;
        private int status;
        private String avatar_frame;
        private String nick;
        private int protectScore;

        public int getNobleId() {
            return nobleId;
        }

        public void setNobleId(int nobleId) {
            this.nobleId = nobleId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getAvatar_frame() {
            return avatar_frame;
        }

        public void setAvatar_frame(String avatar_frame) {
            this.avatar_frame = avatar_frame;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public int getProtectScore() {
            return protectScore;
        }

        public void setProtectScore(int protectScore) {
            this.protectScore = protectScore;
        }
    }
}
