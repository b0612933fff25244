package com.normemex.voice.user.data.model;

import java.io.Serializable;

/**
 * Data model; the field names are the JSON keys.
 */
public class DynamicVideoEntity implements Serializable {
    private String imageurl;
    private int video_width;
    private int video_height;
    private String videourl;

    public String getImageurl() {
        return imageurl;
    }

    public int getVideo_width() {
        return video_width;
    }

    public int getVideo_height() {
        return video_height;
    }

    public String getVideourl() {
        return videourl;
    }
}
