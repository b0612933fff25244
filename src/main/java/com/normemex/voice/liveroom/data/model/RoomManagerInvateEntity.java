/*
 * Wraps a list of ListBean rows, each with uid, head image, nickname and an is_invite int. Only
 * is_invite has a setter, so it is the one value in a row that can change after the row is filled.
 */
package com.normemex.voice.liveroom.data.model;

public class RoomManagerInvateEntity {
    private java.util.List<ListBean> list;

    public java.util.List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String uid;
        private String headimage;
        private String nickname;
        private int is_invite;

        public String getUid() {
            return uid;
        }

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
