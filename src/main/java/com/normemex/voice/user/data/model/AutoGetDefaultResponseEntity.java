package com.normemex.voice.user.data.model;

/**
 * Data model; the field names are the JSON keys.
 */
public class AutoGetDefaultResponseEntity {
    private String type;
    private String response_text;
    private String response_image;
    private String status;
    private String response_third;

    public String getType() {
        return type;
    }

    public String getResponse_text() {
        return response_text;
    }

    public String getResponse_image() {
        return response_image;
    }

    public String getStatus() {
        return status;
    }

    public String getResponse_third() {
        return response_third;
    }
}
