package com.normemex.voice.user.data.model;

/**
 * Data model; the field names are the JSON keys.
 */
public class EaseCodeEntity {
    private int isOpen;

    public int getIsOpen() {
        return isOpen;
    }
}
