package com.normemex.voice.common.data.model;

/**
 * Data model; the field names are the JSON keys.
 */
public class TrueLoveInfoEntity {
    /** The group's title (fans wear it), its members, whether the viewer is one (1) and until when. */
    private String title;
    private int count;
    private int is_truelove;
    private long endtime;
    /** Joining or renewing: diamonds for days. */
    private int price;
    private int days;

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public int getIs_truelove() {
        return is_truelove;
    }

    public long getEndtime() {
        return endtime;
    }

    public int getPrice() {
        return price;
    }

    public int getDays() {
        return days;
    }
}
