/*
 * Pairs a topic_title with its topic_content, both strings, null when absent.
 */
package com.normemex.voice.liveroom.data.model;

public class TopicEntity {
    private String topic_title;
    private String topic_content;

    public String getTopic_title() {
        return topic_title;
    }

    public String getTopic_content() {
        return topic_content;
    }
}
