/*
 * Models the answer of a follow-list request: a main list of followed users, a follow count, and
 * separate follow and recommend lists. Each list is made of the nested FollowBean rows. A
 * FollowBean holds one user card with profile fields, level numbers, room id and type, live and
 * lock states and an online time, and almost every field has a plain getter and setter. Both
 * classes extend BaseEntity and add no logic, so any list stays null when the answer leaves it
 * out.
 */
package com.normemex.voice.user.data.model;

import com.normemex.voice.common.data.model.BaseEntity;

import java.util.List;

/**
 * 关注列表的实体类
 */
public class FollowListBean extends BaseEntity {

    /**
     * list, follow and recommend are separate lists; nothing here merges them or keeps them in
     * step with follow_num.
     */
    private List<FollowBean> list;
    private int follow_num;
    private List<FollowBean> follow;
    private List<FollowBean> recommend;

    public List<FollowBean> getList() {
        return list;
    }

    public void setList(List<FollowBean> list) {
        this.list = list;
    }

    public int getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(int follow_num) {
        this.follow_num = follow_num;
    }

    public List<FollowBean> getFollow() {
        return follow;
    }

    public void setFollow(List<FollowBean> follow) {
        this.follow = follow;
    }

    public List<FollowBean> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<FollowBean> recommend) {
        this.recommend = recommend;
    }

    /**
     * Static nested class, so rows can be created without an outer FollowListBean.
     */
    public static class FollowBean extends BaseEntity {

        private String uid;//用户uid
        /**
         * rid is an int while uid is a String; RoomInfo in this package pairs the same int rid
         * with room_type.
         */
        private int rid;//直播间id
        private String nickname;//昵称
        private String identity;//身份
        private String headimage;//普通头像
        private String headimage150;
        private String province;
        private String phonehallposter;//大厅封面，宣传图
        private int status;
        private int timeLength;
        private int creditLevel;//信用等级
        private int wealthLevel;//财富等级
        private String signature;
        private int fanscount;
        private int room_type;//	房间类型
        /**
         * Int code read and written as is; no helper maps it to a boolean.
         */
        private int is_follow;//	关注状态

        /**
         * stealth and noble_id have getters only; no method in this class sets them.
         */
        public int getStealth() {
            return stealth;
        }

        public int getNoble_id() {
            return noble_id;
        }

        /**
         * online_time, recommend and room_status are kept as strings exactly as received;
         * recommend here is a text, unlike the recommend list of the outer class.
         */
        private String online_time;// 离线时间
        private String recommend;//	推荐语
        private String room_status;//	状态
        private int usercount;

        /**
         * is_lock is an int code with a getter and setter only; no method here reads it to hide or
         * mark a locked user.
         */
        private int is_lock;//封禁状态
        private int stealth;//隐身状态
        private int noble_id;//该用户的贵族id

        public int getIs_lock() {
            return is_lock;
        }

        public void setIs_lock(int is_lock) {
            this.is_lock = is_lock;
        }

        public int getRoom_type() {
            return room_type;
        }

        public void setRoom_type(int room_type) {
            this.room_type = room_type;
        }

        public String getOnline_time() {
            return online_time;
        }

        public void setOnline_time(String online_time) {
            this.online_time = online_time;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public int getRid() {
            return rid;
        }

        public void setRid(int rid) {
            this.rid = rid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getIdentity() {
            return identity;
        }

        public void setIdentity(String identity) {
            this.identity = identity;
        }

        public String getHeadimage() {
            return headimage;
        }

        public void setHeadimage(String headimage) {
            this.headimage = headimage;
        }

        public String getHeadimage150() {
            return headimage150;
        }

        public void setHeadimage150(String headimage150) {
            this.headimage150 = headimage150;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getPhonehallposter() {
            return phonehallposter;
        }

        public void setPhonehallposter(String phonehallposter) {
            this.phonehallposter = phonehallposter;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getTimeLength() {
            return timeLength;
        }

        public void setTimeLength(int timeLength) {
            this.timeLength = timeLength;
        }

        /**
         * Declared among the methods, but it is an ordinary field like the rest.
         */
        private String publicnotice;

        public String getPublicnotice() {
            return publicnotice;
        }

        public void setPublicnotice(String publicnotice) {
            this.publicnotice = publicnotice;
        }

        public int getCreditLevel() {
            return creditLevel;
        }

        public void setCreditLevel(int creditLevel) {
            this.creditLevel = creditLevel;
        }

        public int getWealthLevel() {
            return wealthLevel;
        }

        public void setWealthLevel(int wealthLevel) {
            this.wealthLevel = wealthLevel;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public int getFanscount() {
            return fanscount;
        }

        public void setFanscount(int fanscount) {
            this.fanscount = fanscount;
        }

        /**
         * getRoomType and setRoomType are a second pair over the same room_type field as
         * getRoom_type and setRoom_type, so each pair sees the other's writes.
         */
        public int getRoomType() {
            return room_type;
        }

        public void setRoomType(int room_type) {
            this.room_type = room_type;
        }

        public String getRecommend() {
            return recommend;
        }

        public void setRecommend(String recommend) {
            this.recommend = recommend;
        }

        public String getRoom_status() {
            return room_status;
        }

        public void setRoom_status(String room_status) {
            this.room_status = room_status;
        }

        public int getUsercount() {
            return usercount;
        }

        public void setUsercount(int usercount) {
            this.usercount = usercount;
        }
    }
}
