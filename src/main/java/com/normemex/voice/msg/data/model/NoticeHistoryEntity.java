package com.normemex.voice.msg.data.model;

/**
 * A system notice, or (getNewNoticeCount) the number of new ones; the field names are the JSON keys.
 */
public class NoticeHistoryEntity {
    private String title;
    private String text;
    private long create_time;
    private int num;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public long getCreate_time() {
        return create_time;
    }

    public int getNum() {
        return num;
    }
}
