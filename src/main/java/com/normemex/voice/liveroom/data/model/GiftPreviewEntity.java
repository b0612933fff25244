/*
 * Holds a single gift id as a String, read-only here.
 */
package com.normemex.voice.liveroom.data.model;

public class GiftPreviewEntity {
    private String giftId;

    public String getGiftId() {
        return giftId;
    }
}
