package com.normemex.voice.common.data.model;

/**
 * Data model; the field names are the JSON keys.
 */
public class BuyTrueLoveEntity {
    private long endtime;

    public long getEndtime() {
        return endtime;
    }
}
