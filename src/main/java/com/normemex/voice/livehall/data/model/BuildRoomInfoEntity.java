/*
 * A room from the build-room reply: its id, status, theme tag, title and host nickname. The fields
 * are filled from JSON keys of the same names, and only the id, status and tag have setters.
 */
package com.normemex.voice.livehall.data.model;

/**
 * Data model; the field names are the JSON keys.
 */
public class BuildRoomInfoEntity {
    private String rid;
    private String status;
    private String tag;
    private String title;
    private String host_nickname;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public String getHost_nickname() {
        return host_nickname;
    }
}
