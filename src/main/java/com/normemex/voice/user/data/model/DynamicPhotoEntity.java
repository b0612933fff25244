package com.normemex.voice.user.data.model;

/**
 * Data model; the field names are the JSON keys.
 */
public class DynamicPhotoEntity {
    private long photo_height;
    private long photo_width;
    private String photothumburl;
    private String photobigurl;

    public long getPhoto_height() {
        return photo_height;
    }

    public long getPhoto_width() {
        return photo_width;
    }

    public String getPhotothumburl() {
        return photothumburl;
    }

    public void setPhotothumburl(String photothumburl) {
        this.photothumburl = photothumburl;
    }

    public String getPhotobigurl() {
        return photobigurl;
    }

    public void setPhotobigurl(String photobigurl) {
        this.photobigurl = photobigurl;
    }
}
