/*
 * Flat body parsed by Gson that keeps one user's fields at the top level instead of in a
 * UserEntity: seat, uid, mute state, profile images, levels and several int flags.
 */
package com.normemex.voice.liveroom.data.model.chat;

import com.google.gson.Gson;

public class P2RoomMsgBodyEntity extends BaseMsgBodyEntity {
    /**
     * micSite and uid arrive as strings, so numeric comparisons need parsing first.
     */
    private String micSite;
    private String uid;
    /**
     * Flags such as isMute, stealth, is_manager and is_new_user are ints, not booleans, so callers
     * compare them to a number, and an absent key reads as 0.
     */
    private int isMute;
    private String headimage;
    private String nickname;
    /**
     * Declared long, so values past the int range still parse.
     */
    private long hotprice;
    private int sex;
    private String avatarframe;
    /**
     * A float, the only fractional field here, which reads as 0.0 when absent.
     */
    private float frame_ratio;
    private int stealth;
    private int noble_id;
    private int credit;
    private int credit_level;
    private int wealth;
    private int wealth_level;
    private int is_manager;
    private int is_new_user;
    private int applyNum;

    public String getMicSite() {
        return micSite;
    }

    public String getUid() {
        return uid;
    }

    public int getIsMute() {
        return isMute;
    }

    public String getHeadimage() {
        return headimage;
    }

    public String getNickname() {
        return nickname;
    }

    public long getHotprice() {
        return hotprice;
    }

    public int getSex() {
        return sex;
    }

    public String getAvatarframe() {
        return avatarframe;
    }

    public float getFrame_ratio() {
        return frame_ratio;
    }

    public int getStealth() {
        return stealth;
    }

    public int getNoble_id() {
        return noble_id;
    }

    public int getCredit() {
        return credit;
    }

    public int getCredit_level() {
        return credit_level;
    }

    public int getWealth() {
        return wealth;
    }

    public int getWealth_level() {
        return wealth_level;
    }

    public int getIs_manager() {
        return is_manager;
    }

    public int getIs_new_user() {
        return is_new_user;
    }

    public int getApplyNum() {
        return applyNum;
    }

    public static P2RoomMsgBodyEntity objectFromData(String str) {
        return new Gson().fromJson(str, P2RoomMsgBodyEntity.class);
    }
}
