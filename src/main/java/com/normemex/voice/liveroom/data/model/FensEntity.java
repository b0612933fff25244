/*
 * Holds one entry of FensListEntity's list: a head image, nickname and price string, an avatar
 * frame with its float ratio, the int markers is_truelove, is_guard, is_manager and is_new_user,
 * and the wealth and guard levels. No setter or constructor assigns these fields here, so an
 * instance made with new keeps its ints at 0, the ratio at 0.0 and its strings null.
 */
package com.normemex.voice.liveroom.data.model;

public class FensEntity {
    private String headimage;
    private String nickname;
    private String price;
    private String avatar_frame;
    private float frame_ratio;
    private int is_truelove;
    private int is_guard;
    private int is_manager;
    private int wealth_level;
    private int is_new_user;
    private int guard_level;

    public String getHeadimage() {
        return headimage;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPrice() {
        return price;
    }

    public String getAvatar_frame() {
        return avatar_frame;
    }

    public float getFrame_ratio() {
        return frame_ratio;
    }

    public int getIs_truelove() {
        return is_truelove;
    }

    public int getIs_guard() {
        return is_guard;
    }

    public int getIs_manager() {
        return is_manager;
    }

    public int getWealth_level() {
        return wealth_level;
    }

    public int getIs_new_user() {
        return is_new_user;
    }

    public int getGuard_level() {
        return guard_level;
    }
}
