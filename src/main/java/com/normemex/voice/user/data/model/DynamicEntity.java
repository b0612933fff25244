package com.normemex.voice.user.data.model;

import com.normemex.voice.common.data.model.BaseEntity;

import java.util.ArrayList;

/**
 * 动态实体
 */

public class DynamicEntity extends BaseEntity {
    private DynamicInfoEntity info;//用户信息
    private String dynamicid;//动态ID
    private String type;//动态类型
    private String content;//	动态内容
    private String addtime;//	动态添加时间
    private String os;
    private int upnum;//点赞数量
    private int replynum;//动态评论数量
    private int is_praise;//自己是否点赞了（1是 0否）
    /**
     * The photo, video and voice lists stay null unless set, and their getters return the stored
     * list itself, so changes made through it alter this post.
     */
    private ArrayList<DynamicPhotoEntity> photo;
    private ArrayList<DynamicVideoEntity> video;

    /**
     * curtime is a long number while addtime and datetime are strings; this class does no
     * conversion between them.
     */
    private long curtime;//当前时间
    private String datetime;//统一时间显示
    private int is_sticky;//是否置顶

    private int is_follow;//是否关注
    //    是否需要显示动态时间
    private boolean showTime;

    public DynamicInfoEntity getInfo() {
        return info;
    }

    public void setInfo(DynamicInfoEntity info) {
        this.info = info;
    }

    public String getDynamicid() {
        return dynamicid;
    }

    public void setDynamicid(String dynamicid) {
        this.dynamicid = dynamicid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public int getUpnum() {
        return upnum;
    }

    public void setUpnum(int upnum) {
        this.upnum = upnum;
    }

    public int getReplynum() {
        return replynum;
    }

    public void setReplynum(int replynum) {
        this.replynum = replynum;
    }

    public int getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public ArrayList<DynamicPhotoEntity> getPhoto() {
        return photo;
    }

    public void setPhoto(ArrayList<DynamicPhotoEntity> photo) {
        this.photo = photo;
    }

    public ArrayList<DynamicVideoEntity> getVideo() {
        return video;
    }

    public void setVideo(ArrayList<DynamicVideoEntity> video) {
        this.video = video;
    }

    public long getCurtime() {
        return curtime;
    }

    public void setCurtime(long curtime) {
        this.curtime = curtime;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getIs_sticky() {
        return is_sticky;
    }

    public void setIs_sticky(int is_sticky) {
        this.is_sticky = is_sticky;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    /**
     * 音频
     */
    private ArrayList<DynamicVoiceEntity> voice;
    /**
     * 是否正在播放
     */
    private boolean voicePlaying;

    public ArrayList<DynamicVoiceEntity> getVoice() {
        return voice;
    }

    public void setVoice(ArrayList<DynamicVoiceEntity> voice) {
        this.voice = voice;
    }

    public boolean isVoicePlaying() {
        return voicePlaying;
    }

    /**
     * Only a stored flag; nothing in this class changes it on its own, so whoever starts or stops
     * playback must update it.
     */
    public void setVoicePlaying(boolean voicePlaying) {
        this.voicePlaying = voicePlaying;
    }
}
