package com.normemex.voice.user.data.model;

/**
 * Data model; the field names are the JSON keys.
 */
public class DressNoticeEntity {
    private String date_time;
    private String nickname;
    private String stock_name;
    private String img_url;

    public String getDate_time() {
        return date_time;
    }

    public String getNickname() {
        return nickname;
    }

    public String getStock_name() {
        return stock_name;
    }

    public String getImg_url() {
        return img_url;
    }
}
