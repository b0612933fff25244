/*
 * Holds one user entry of a friend-finding list as plain mutable fields with getters and setters,
 * plus a local selection flag. Field names keep their snake_case form, so any serializer that maps
 * by field name uses exactly these keys, and renaming a field changes the key it reads.
 */
package com.normemex.voice.common.data.model;

import java.util.List;

public class FindFriendListEntity extends BaseEntity {


    /**
     * Selection flag, false by default; its accessors are named isSelectStatus and
     * setSelectStatus, so bean-style tools see a property called selectStatus rather than
     * isSelectStatus.
     */
    private boolean isSelectStatus;//是否选中

    private int user_status;
    private int fanscount;
    private UserInfoVoiceEntity user_sound;
    private int age;
    private String signature;
    private String uid;
    private String headimage150;
    private String province;
    private String sex;
    private String nickname;
    /**
     * Follow state as an int rather than a boolean, so it can carry values beyond 0 and 1.
     */
    private int is_follow;
    private String constellation;
    private String headimage500;
    private List<String> user_hobby_label;
    /**
     * Element type is a wildcard, so readers get untyped elements they must cast, and the setter
     * accepts a list of anything.
     */
    private List<?> dynamic_preview;
    private List<LabelListEntity> label_list;

    /**
     * Primitive, so it reads 0 until set and is never null.
     */
    private int identity;

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }



    public boolean isSelectStatus() {
        return isSelectStatus;
    }

    public void setSelectStatus(boolean selectStatus) {
        isSelectStatus = selectStatus;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimage150() {
        return headimage150;
    }

    public void setHeadimage150(String headimage150) {
        this.headimage150 = headimage150;
    }

    public String getHeadimage500() {
        return headimage500;
    }

    public void setHeadimage500(String headimage500) {
        this.headimage500 = headimage500;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getUser_status() {
        return user_status;
    }

    public void setUser_status(int user_status) {
        this.user_status = user_status;
    }


    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }


    /**
     * Returns the raw int; callers decide which values count as followed.
     */
    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getFanscount() {
        return fanscount;
    }

    public void setFanscount(int fanscount) {
        this.fanscount = fanscount;
    }


    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public UserInfoVoiceEntity getUser_sound() {
        return user_sound;
    }

    public void setUser_sound(UserInfoVoiceEntity user_sound) {
        this.user_sound = user_sound;
    }

    /**
     * Getters return the stored list itself, not a copy, so a caller that changes it changes this
     * entity.
     */
    public List<LabelListEntity> getLabel_list() {
        return label_list;
    }

    public void setLabel_list(List<LabelListEntity> label_list) {
        this.label_list = label_list;
    }



    public List<?> getDynamic_preview() {
        return dynamic_preview;
    }

    public void setDynamic_preview(List<?> dynamic_preview) {
        this.dynamic_preview = dynamic_preview;
    }






    /**
     * Hobby labels as plain strings, unlike label_list, which holds LabelListEntity objects.
     */
    public List<String> getUser_hobby_label() {
        return user_hobby_label;
    }

    public void setUser_hobby_label(List<String> user_hobby_label) {
        this.user_hobby_label = user_hobby_label;
    }



}
