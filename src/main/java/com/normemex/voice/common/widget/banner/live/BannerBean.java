/*
 * Serializable, with private fields and only getters, so an instance can travel in an Intent or
 * Bundle, and this class offers no way to change it.
 */
package com.normemex.voice.common.widget.banner.live;

/**
 * Data model; the field names are the JSON keys.
 */
public class BannerBean implements java.io.Serializable {
    private int type;
    private int show_type;
    private String url;
    private String title;

    public int getType() {
        return type;
    }

    public int getShow_type() {
        return show_type;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
