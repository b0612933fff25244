/*
 * Five String fields with plain getter and setter pairs and no validation. Unset fields read null,
 * so a screen that shows the title, poster or head image has to handle null.
 */
package com.normemex.voice.data.model;

/**
 * A room as the app module shows it (share-to-room, notifications).
 */
public class RoomInfo {
    private String rid;
    /**
     * Text like the other fields; comparing it as a number needs parsing first.
     */
    private String room_type;
    private String mobile_live_title;
    private String phone_hall_poster;
    private String headimage;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getRoom_type() {
        return room_type;
    }

    public void setRoom_type(String room_type) {
        this.room_type = room_type;
    }

    public String getMobile_live_title() {
        return mobile_live_title;
    }

    public void setMobile_live_title(String mobile_live_title) {
        this.mobile_live_title = mobile_live_title;
    }

    public String getPhone_hall_poster() {
        return phone_hall_poster;
    }

    public void setPhone_hall_poster(String phone_hall_poster) {
        this.phone_hall_poster = phone_hall_poster;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }
}
