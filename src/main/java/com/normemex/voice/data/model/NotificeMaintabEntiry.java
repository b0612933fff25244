/*
 * Four fields with plain getters and setters and no logic. msgtype is the only int, so it reads 0
 * when never set, while the String fields stay null.
 */
package com.normemex.voice.data.model;

/**
 * A notification that opens the main tabs.
 */
public class NotificeMaintabEntiry {
    private int msgtype;
    /**
     * Stays null until set; nothing here checks that url or rid is present.
     */
    private String url;
    private String rid;
    private String phonehallposter;

    public int getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getPhonehallposter() {
        return phonehallposter;
    }

    public void setPhonehallposter(String phonehallposter) {
        this.phonehallposter = phonehallposter;
    }
}
