/*
 * Game result body parsed by Gson from JSON: an svga string and level, the top user overall, the
 * top user on each of two sides (up and down), the game status, a heart result, the mvp and clown
 * seats, and the round's topic, over time and pk result. Most fields have setters, so the object
 * can be built or changed locally as well as parsed. Gson writes the private fields directly and
 * needs none of the setters.
 */
package com.normemex.voice.liveroom.data.model.chat;

import com.google.gson.Gson;
import com.normemex.voice.liveroom.data.model.HeartResultEntity;
import com.normemex.voice.liveroom.data.model.MicEntity;

public class GrabHatInfoBodyEntity extends BaseMsgBodyEntity {
    private String svga;
    private int svgaLevel;
    /**
     * Up and down fields come in matching pairs (head image, nickname, seat, uid, hat grade and
     * hat level), one set per side, so a field added for one side needs its twin.
     */
    private String upMaxHeadImage;
    private String downMaxHeadImage;
    private String upMaxNickname;
    private String downMaxNickname;
    /**
     * Seat numbers are plain ints, so an absent key reads as 0, the same as a real seat 0 if one
     * exists.
     */
    private int upMaxMicNum;
    private int downMaxMicNum;
    /**
     * The overall max fields mirror the per-side ones without the up or down prefix.
     */
    private String maxHeadimage;
    private String maxNickname;
    private int maxHatGrade;
    private int maxHatLevel;
    private int upMaxUid;
    private int downMaxUid;
    private int gameStatus;
    private HeartResultEntity heartResult;

    /**
     * Replaces the parsed heart result, and passing null clears it.
     */
    public void setHeartResult(HeartResultEntity heartResult) {
        this.heartResult = heartResult;
    }
    /**
     * overTime, topic and pkResult have getters but no setters, so they keep the values Gson read.
     */
    private String overTime;
    private String topic;
    private int type;
    private String pkResult;
    private int upMaxHatGrade;
    private int downMaxHatGrade;
    /**
     * MicEntity objects that stay null when the JSON lacks mvpInfo or clownInfo.
     */
    private MicEntity mvpInfo;
    private MicEntity clownInfo;
    private int upMaxHatLevel;
    private int downMaxHatLevel;
    private int maxMicNum;
    private int maxUid;

    public String getSvga() {
        return svga;
    }

    public void setSvga(String svga) {
        this.svga = svga;
    }

    public int getSvgaLevel() {
        return svgaLevel;
    }

    public void setSvgaLevel(int svgaLevel) {
        this.svgaLevel = svgaLevel;
    }

    public String getUpMaxHeadImage() {
        return upMaxHeadImage;
    }

    public void setUpMaxHeadImage(String upMaxHeadImage) {
        this.upMaxHeadImage = upMaxHeadImage;
    }

    public String getDownMaxHeadImage() {
        return downMaxHeadImage;
    }

    public void setDownMaxHeadImage(String downMaxHeadImage) {
        this.downMaxHeadImage = downMaxHeadImage;
    }

    public String getUpMaxNickname() {
        return upMaxNickname;
    }

    public void setUpMaxNickname(String upMaxNickname) {
        this.upMaxNickname = upMaxNickname;
    }

    public String getDownMaxNickname() {
        return downMaxNickname;
    }

    public void setDownMaxNickname(String downMaxNickname) {
        this.downMaxNickname = downMaxNickname;
    }

    public int getUpMaxMicNum() {
        return upMaxMicNum;
    }

    public void setUpMaxMicNum(int upMaxMicNum) {
        this.upMaxMicNum = upMaxMicNum;
    }

    public int getDownMaxMicNum() {
        return downMaxMicNum;
    }

    public void setDownMaxMicNum(int downMaxMicNum) {
        this.downMaxMicNum = downMaxMicNum;
    }

    public String getMaxHeadimage() {
        return maxHeadimage;
    }

    public void setMaxHeadimage(String maxHeadimage) {
        this.maxHeadimage = maxHeadimage;
    }

    public String getMaxNickname() {
        return maxNickname;
    }

    public void setMaxNickname(String maxNickname) {
        this.maxNickname = maxNickname;
    }

    public int getMaxHatGrade() {
        return maxHatGrade;
    }

    public void setMaxHatGrade(int maxHatGrade) {
        this.maxHatGrade = maxHatGrade;
    }

    public int getMaxHatLevel() {
        return maxHatLevel;
    }

    public void setMaxHatLevel(int maxHatLevel) {
        this.maxHatLevel = maxHatLevel;
    }

    public int getUpMaxUid() {
        return upMaxUid;
    }

    public void setUpMaxUid(int upMaxUid) {
        this.upMaxUid = upMaxUid;
    }

    public int getDownMaxUid() {
        return downMaxUid;
    }

    public void setDownMaxUid(int downMaxUid) {
        this.downMaxUid = downMaxUid;
    }

    public int getGameStatus() {
        return gameStatus;
    }

    public void setGameStatus(int gameStatus) {
        this.gameStatus = gameStatus;
    }

    public HeartResultEntity getHeartResult() {
        return heartResult;
    }

    public String getOverTime() {
        return overTime;
    }

    public String getTopic() {
        return topic;
    }

    /**
     * No named constants exist for type here, and an absent key also reads as 0.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPkResult() {
        return pkResult;
    }

    public int getUpMaxHatGrade() {
        return upMaxHatGrade;
    }

    public void setUpMaxHatGrade(int upMaxHatGrade) {
        this.upMaxHatGrade = upMaxHatGrade;
    }

    public int getDownMaxHatGrade() {
        return downMaxHatGrade;
    }

    public void setDownMaxHatGrade(int downMaxHatGrade) {
        this.downMaxHatGrade = downMaxHatGrade;
    }

    public MicEntity getMvpInfo() {
        return mvpInfo;
    }

    public MicEntity getClownInfo() {
        return clownInfo;
    }

    public void setUpMaxHatLevel(int upMaxHatLevel) {
        this.upMaxHatLevel = upMaxHatLevel;
    }

    public void setDownMaxHatLevel(int downMaxHatLevel) {
        this.downMaxHatLevel = downMaxHatLevel;
    }

    public int getMaxMicNum() {
        return maxMicNum;
    }

    public void setMaxMicNum(int maxMicNum) {
        this.maxMicNum = maxMicNum;
    }

    /**
     * maxUid has a getter but no setter, unlike maxMicNum beside it.
     */
    public int getMaxUid() {
        return maxUid;
    }

    /**
     * Null input gives null, and malformed JSON makes Gson throw JsonSyntaxException.
     */
    public static GrabHatInfoBodyEntity objectFromData(String str) {
        return new Gson().fromJson(str, GrabHatInfoBodyEntity.class);
    }
}
