/*
 * Holds an apply-for-seat list as parsed data, one ListBean per entry with the user's id, avatar,
 * nickname, sex, levels and flags. Some fields have only a setter and others only a getter, so a
 * screen can read less than is stored.
 */
package com.normemex.voice.liveroom.data.model;

public class ApplyMicEntity {
    private java.util.List<ListBean> list;

    /**
     * Returns null until something fills list, since the class has no setter or initializer for
     * it.
     */
    public java.util.List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int credit;
        private int credit_level;
        private String uid;
        /**
         * micNum is a String, unlike the int level fields, and it has a setter but no getter here.
         */
        private String micNum;
        private String headimage;
        private int wealth;
        private int wealth_level;
        private String sex;
        private String nickname;
        private int is_manager;
        private int is_new_user;
        private int stealth;
        /**
         * my, is_truelove, is_guard and guard_level have getters but no setters, so they stay
         * false or 0 unless code writes the fields directly.
         */
        private boolean my;
        private int is_truelove;
        private int is_guard;
        private int guard_level;

        /**
         * credit, credit_level and wealth can be set but have no getter in this class.
         */
        public void setCredit(int credit) {
            this.credit = credit;
        }

        public void setCredit_level(int credit_level) {
            this.credit_level = credit_level;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setMicNum(String micNum) {
            this.micNum = micNum;
        }

        public String getHeadimage() {
            return headimage;
        }

        public void setHeadimage(String headimage) {
            this.headimage = headimage;
        }

        public void setWealth(int wealth) {
            this.wealth = wealth;
        }

        /**
         * wealth_level can be read here, while wealth itself can only be written.
         */
        public int getWealth_level() {
            return wealth_level;
        }

        public void setWealth_level(int wealth_level) {
            this.wealth_level = wealth_level;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getIs_manager() {
            return is_manager;
        }

        public void setIs_manager(int is_manager) {
            this.is_manager = is_manager;
        }

        public int getIs_new_user() {
            return is_new_user;
        }

        public void setIs_new_user(int is_new_user) {
            this.is_new_user = is_new_user;
        }

        public int getStealth() {
            return stealth;
        }

        public void setStealth(int stealth) {
            this.stealth = stealth;
        }

        public boolean isMy() {
            return my;
        }

        public int getIs_truelove() {
            return is_truelove;
        }

        public int getIs_guard() {
            return is_guard;
        }

        public int getGuard_level() {
            return guard_level;
        }
    }
}
