package com.normemex.voice.liveroom.data.model;

public class RoomManagerInvateEntity {

    public static class ListBean {
        private String headimage;
        private String nickname;
        private int is_invite;

        public String getHeadimage() {
            return headimage;
        }

        public String getNickname() {
            return nickname;
        }

        public int getIs_invite() {
            return is_invite;
        }

        public void setIs_invite(int is_invite) {
            this.is_invite = is_invite;
        }
    }
}
