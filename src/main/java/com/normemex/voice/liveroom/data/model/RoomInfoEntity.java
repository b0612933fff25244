/*
 * Holds a room's ids, owner and host data, stream location (video_domain, video_flow), share text,
 * titles, counts, hot price, status, game and mic settings, the user_iden value and the promotion
 * banners. Fields such as rid, room_type, status, hot_price, is_follow, openCast, startGame,
 * is_truelove and allow_mic have setters so the live room can update them in place; the rest are
 * read-only here. Being Serializable, an instance can be written whole through Java serialization,
 * but gameInfo is transient and is left out.
 */
package com.normemex.voice.liveroom.data.model;

/**
 * Java serialization writes every non-transient field, so writing fails with
 * NotSerializableException if the activity list holds a BannerBean that is not Serializable.
 */
public class RoomInfoEntity implements java.io.Serializable {
    private int rid;
    private int room_type;
    private String artist_uid;
    private boolean is_host;
    private String roomowner_uid;
    private String phone_hall_poster;
    private String headimage;
    private boolean openCast;
    private String video_domain;
    private String video_flow;
    private boolean is_follow;
    private String share;
    private String mobile_live_title;
    private String nickname;
    private String user_count;
    private String topic_title;
    private long hot_price;
    private int short_rid;
    private int status;
    private int gameId;
    private int is_truelove;
    private boolean startGame;
    private int allow_mic;
    private int user_iden;
    /** The room's promotion banners (as BroadcastStartEntity carries them). */
    private java.util.List<com.normemex.voice.common.widget.banner.live.BannerBean> activity;
    /** The play mode running in the room (heartbeat, team PK), as its last message told it. */
    private transient com.normemex.voice.liveroom.data.model.chat.GrabHatInfoBodyEntity gameInfo;

    /**
     * Returns null until setGameInfo runs, and null again on an instance read back through
     * serialization, because the field is transient.
     */
    public com.normemex.voice.liveroom.data.model.chat.GrabHatInfoBodyEntity getGameInfo() {
        return gameInfo;
    }

    /**
     * Must be called again after deserialization if the play mode is still needed.
     */
    public void setGameInfo(com.normemex.voice.liveroom.data.model.chat.GrabHatInfoBodyEntity gameInfo) {
        this.gameInfo = gameInfo;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public int getRoom_type() {
        return room_type;
    }

    public void setRoom_type(int room_type) {
        this.room_type = room_type;
    }

    public String getArtist_uid() {
        return artist_uid;
    }

    public boolean isIs_host() {
        return is_host;
    }

    public String getRoomowner_uid() {
        return roomowner_uid;
    }

    public String getPhone_hall_poster() {
        return phone_hall_poster;
    }

    public String getHeadimage() {
        return headimage;
    }

    public boolean isOpenCast() {
        return openCast;
    }

    public void setOpenCast(boolean openCast) {
        this.openCast = openCast;
    }

    public String getVideo_domain() {
        return video_domain;
    }

    public String getVideo_flow() {
        return video_flow;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public String getShare() {
        return share;
    }

    public String getMobile_live_title() {
        return mobile_live_title;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUser_count() {
        return user_count;
    }

    public String getTopic_title() {
        return topic_title;
    }

    public long getHot_price() {
        return hot_price;
    }

    public void setHot_price(long hot_price) {
        this.hot_price = hot_price;
    }

    public int getShort_rid() {
        return short_rid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGameId() {
        return gameId;
    }

    public int getIs_truelove() {
        return is_truelove;
    }

    public void setIs_truelove(int is_truelove) {
        this.is_truelove = is_truelove;
    }

    public boolean isStartGame() {
        return startGame;
    }

    public void setStartGame(boolean startGame) {
        this.startGame = startGame;
    }

    public int getAllow_mic() {
        return allow_mic;
    }

    public void setAllow_mic(int allow_mic) {
        this.allow_mic = allow_mic;
    }

    public int getUser_iden() {
        return user_iden;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show in this room object; null
     * when no banners were given.
     */
    public java.util.List<com.normemex.voice.common.widget.banner.live.BannerBean> getActivity() {
        return activity;
    }
}
