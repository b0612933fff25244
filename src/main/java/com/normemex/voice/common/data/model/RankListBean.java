/*
 * Holds one member row of a true-love ranking, as TrueLoveListEntity's list carries it: avatar,
 * name, badge, expiry, experience, level and uid, every one kept as a string.
 */
package com.normemex.voice.common.data.model;

/**
 * Data model; the field names are the JSON keys.
 */
public class RankListBean {
    private String headimage;
    private String nickname;
    private String badge_title;
    private String is_expire;
    private String expire_str;
    /**
     * exper and love_level are strings, so a caller must parse them before comparing or adding
     * them as numbers.
     */
    private String exper;
    private String is_spo;
    private String love_level;
    private String uid;

    public String getHeadimage() {
        return headimage;
    }

    public String getNickname() {
        return nickname;
    }

    public String getBadge_title() {
        return badge_title;
    }

    public String getIs_expire() {
        return is_expire;
    }

    /**
     * Only is_expire, expire_str and is_spo have setters; every other field is fixed once the row
     * is parsed.
     */
    public void setIs_expire(String is_expire) {
        this.is_expire = is_expire;
    }

    public String getExpire_str() {
        return expire_str;
    }

    public void setExpire_str(String expire_str) {
        this.expire_str = expire_str;
    }

    public String getExper() {
        return exper;
    }

    public String getIs_spo() {
        return is_spo;
    }

    public void setIs_spo(String is_spo) {
        this.is_spo = is_spo;
    }

    public String getLove_level() {
        return love_level;
    }

    public String getUid() {
        return uid;
    }
}
