/*
 * Holds a mic record: its micNum, uid, nickname and head image, a destination given by dstMicUid,
 * dstMicNum, dstNickname and dstHeadimage, and the ints effect, micGrade, micLevel and changeType.
 * HeartResultEntity holds up to four of these. Every field is read-only here; uid is a String
 * while dstMicUid is an int, so comparing the two needs a conversion.
 */
package com.normemex.voice.liveroom.data.model;

public class MicEntity {
    private int micNum;
    private String uid;
    private int dstMicUid;
    private int dstMicNum;
    private int effect;
    private int micGrade;
    private int micLevel;
    private int changeType;
    private String nickname;
    private String headimage150;
    private String dstNickname;
    private String dstHeadimage;

    public int getMicNum() {
        return micNum;
    }

    public String getUid() {
        return uid;
    }

    public int getDstMicUid() {
        return dstMicUid;
    }

    public int getDstMicNum() {
        return dstMicNum;
    }

    public int getEffect() {
        return effect;
    }

    public int getMicGrade() {
        return micGrade;
    }

    public int getMicLevel() {
        return micLevel;
    }

    public int getChangeType() {
        return changeType;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimage150() {
        return headimage150;
    }

    public String getDstNickname() {
        return dstNickname;
    }

    public String getDstHeadimage() {
        return dstHeadimage;
    }
}
