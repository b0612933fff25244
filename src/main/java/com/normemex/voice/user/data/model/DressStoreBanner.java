package com.normemex.voice.user.data.model;

/**
 * Data model; the field names are the JSON keys.
 */
public class DressStoreBanner {
    private String imgUrl;
    private String link;
    private String title;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }
}
