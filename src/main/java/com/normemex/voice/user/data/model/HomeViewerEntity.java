package com.normemex.voice.user.data.model;

/**
 * Data model; the field names are the JSON keys.
 */
public class HomeViewerEntity {
    private String access_uid;

    public String getAccess_uid() {
        return access_uid;
    }
}
