package com.normemex.voice.common.data.model;

/**
 * A room's settings as its managers edit them: title, topic and tag.
 */
public class RoomManageInfoEntity {
    private int rid;
    private String topic_title;
    private String topic_content;
    private String tag;

    public int getRid() {
        return rid;
    }

    public String getTopic_title() {
        return topic_title;
    }

    public String getTopic_content() {
        return topic_content;
    }

    public String getTag() {
        return tag;
    }
}
