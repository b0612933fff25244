package com.normemex.voice.user.data.model;

/**
 * Data model; the field names are the JSON keys.
 */
public class MutualFollowBean {
    private String nickname;
    private String signature;
    private boolean checked;
    private String headimage;
    private String age;
    private String sex;
    private String uid;

    public String getNickname() {
        return nickname;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getHeadimage() {
        return headimage;
    }

    public String getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    public String getUid() {
        return uid;
    }
}
