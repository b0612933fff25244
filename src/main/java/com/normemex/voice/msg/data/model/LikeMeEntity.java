/*
 * Holds a like message parsed from an IM message's JSON: objectFromData builds a fresh Gson on
 * each call and maps the keys type and data onto these fields, with data carrying the sender's
 * profile details.
 */
package com.normemex.voice.msg.data.model;

import com.google.gson.Gson;

/**
 * A "like" sent in a custom IM message; the field names are the JSON keys.
 */
public class LikeMeEntity {
    private int type;
    private DataBean data;

    public static LikeMeEntity objectFromData(String json) {
        // A null or empty string gives null; malformed JSON throws JsonSyntaxException.
        return new Gson().fromJson(json, LikeMeEntity.class);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The sender's profile inside data; duration is kept as text, exactly as the JSON gives it.
     */
    public static class DataBean {
        private String headimage;
        private String nickName;
        private String constellation;
        private String duration;
        private String signature;

        public String getHeadimage() {
            return headimage;
        }

        public void setHeadimage(String headimage) {
            this.headimage = headimage;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getConstellation() {
            return constellation;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }
    }
}
