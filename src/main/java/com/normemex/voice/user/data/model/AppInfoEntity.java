package com.normemex.voice.user.data.model;

/**
 * Data model; the field names are the JSON keys.
 */
public class AppInfoEntity {
    private String app_version;
    private String version_info;
    private int is_force_update;
    private String app_download_url;
    private int version_code;

    public String getApp_version() {
        return app_version;
    }

    public String getVersion_info() {
        return version_info;
    }

    public int getIs_force_update() {
        return is_force_update;
    }

    public String getApp_download_url() {
        return app_download_url;
    }

    public int getVersion_code() {
        return version_code;
    }
}
