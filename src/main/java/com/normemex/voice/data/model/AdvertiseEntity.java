/*
 * Plain getter and setter pairs with no checks. Every field is a String, the countdown and jump
 * type included, so readers must parse down_time and compare ad_type as text such as "1".
 */
package com.normemex.voice.data.model;

/**
 * The launch ad: countdown seconds, jump type (1 web, 2 room, 4 user), target and image.
 */
public class AdvertiseEntity {
    /**
     * Held as text, so it must be parsed before counting down; a null or non-numeric value makes
     * Integer.parseInt throw.
     */
    private String down_time;
    private String ad_type;
    private String rid;
    private String link_url;
    private String pic_url;

    public String getDown_time() {
        return down_time;
    }

    public void setDown_time(String down_time) {
        this.down_time = down_time;
    }

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }
}
