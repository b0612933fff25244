/*
 * Holds duration, size and key as strings plus an int third. Duration and size stay text here, so
 * numeric use needs parsing.
 */
package com.normemex.voice.liveroom.data.model;

public class UploadMusicResponseEntity {
    private String duration;
    private String size;
    private String key;
    private int third;

    public String getDuration() {
        return duration;
    }

    public String getSize() {
        return size;
    }

    public String getKey() {
        return key;
    }

    public int getThird() {
        return third;
    }
}
