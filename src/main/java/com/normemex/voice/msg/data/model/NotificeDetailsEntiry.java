/*
 * Carries one push notice's details, filled from JSON by matching field names; callers read
 * msgtype to decide what the notice opens and the other fields for what it shows.
 */
package com.normemex.voice.msg.data.model;

/**
 * The details of a push notice (msgtype 1/3 activity page, 2 room, 4 notice, 5 task); the field
 * names are the JSON keys.
 */
public class NotificeDetailsEntiry {
    private String url;
    private String linkContent;
    private String imgUrl;
    /**
     * Stays 0 when the JSON has no msgtype key, a value none of the listed kinds uses.
     */
    private int msgtype;
    private String nickname;
    private String phonehallposter;
    /**
     * Kept as a string, so callers get the room id as text.
     */
    private String rid;
    private String title;
    private String text;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLinkContent() {
        return linkContent;
    }

    public void setLinkContent(String linkContent) {
        this.linkContent = linkContent;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhonehallposter() {
        return phonehallposter;
    }

    public void setPhonehallposter(String phonehallposter) {
        this.phonehallposter = phonehallposter;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        // Prints only the type, room, text and url fields; imgUrl, linkContent, nickname and
        // phonehallposter are left out, and null fields print as "null".
        return "NotificeDetailsEntiry{msgtype=" + msgtype + ", rid=" + rid + ", title=" + title + ", text=" + text + ", url=" + url + "}";
    }
}
