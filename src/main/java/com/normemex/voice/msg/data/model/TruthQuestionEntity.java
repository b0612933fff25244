package com.normemex.voice.msg.data.model;

/**
 * A truth question; the field names are the JSON keys.
 */
public class TruthQuestionEntity {
    private String question;
    private String headimage;

    public String getQuestion() {
        return question;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }
}
