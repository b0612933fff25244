/*
 * One hall banner read from JSON: its kind, link, title, room id, room type and picture, with
 * getters only.
 */
package com.normemex.voice.livehall.data.model;

/**
 * Data model; the field names are the JSON keys.
 */
public class HallBannerEntity {
    private String focus_kind;
    private String focus_link_url;
    private String focus_title;
    private String focus_rid;
    private String room_type;
    /**
     * The picture URL that HallBannerAdapter loads for the banner page.
     */
    private String focus_pic;

    public String getFocus_kind() {
        return focus_kind;
    }

    public String getFocus_link_url() {
        return focus_link_url;
    }

    public String getFocus_title() {
        return focus_title;
    }

    public String getFocus_rid() {
        return focus_rid;
    }

    public String getRoom_type() {
        return room_type;
    }

    public String getFocus_pic() {
        return focus_pic;
    }
}
