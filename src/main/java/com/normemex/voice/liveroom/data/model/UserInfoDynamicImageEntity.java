/*
 * Holds an int type with a thumbnail URL and a full image URL, all read-only here.
 */
package com.normemex.voice.liveroom.data.model;

public class UserInfoDynamicImageEntity {
    private int type;
    private String photothumburl;
    private String imageurl;

    public int getType() {
        return type;
    }

    public String getPhotothumburl() {
        return photothumburl;
    }

    public String getImageurl() {
        return imageurl;
    }
}
