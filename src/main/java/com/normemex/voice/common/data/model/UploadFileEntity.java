package com.normemex.voice.common.data.model;

/**
 * An uploaded file: where it can be read now.
 */
public class UploadFileEntity {
    private String url;

    public String getUrl() {
        return url;
    }
}
