package com.normemex.voice.msg.data.model;

/**
 * The answer to a truth question; the field names are the JSON keys.
 */
public class TruthAnswerEntity {
    private String answer;
    private String headimage;

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }
}
