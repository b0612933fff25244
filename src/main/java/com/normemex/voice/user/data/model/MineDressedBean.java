/*
 * Holds a user's current dress-up state: profile basics, the avatar frame number and image, and
 * the badge list. Its int codes become booleans through isNewUser (is_new_user == 1) and isHost
 * (identity == 2), and the frame number is read through getFrameId.
 */
package com.normemex.voice.user.data.model;

import com.normemex.voice.common.data.model.BaseEntity;

import java.util.List;

/**
 * 用户已装扮信息
 */
public class MineDressedBean extends BaseEntity {
    private String uid;

    private int level;

    private int identity;

    private String nickname;

    private String headimage;
    /**
     * Exposed as getFrameId, not getId, and printed as frameId by toString.
     */
    private int id;//头像框编号
    private int is_new_user;

    private String img_url;

    private List<String> badge_list;//勋章列表

    public String getUid() {
        return uid;
    }

    public int getLevel() {
        return level;
    }

    public int getIdentity() {
        return identity;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public int getFrameId() {
        return id;
    }

    public List<String> getBadge_list() {
        return badge_list;
    }

    /**
     * The only setter; it stores the given list itself.
     */
    public void setBadge_list(List<String> badge_list) {
        this.badge_list = badge_list;
    }

    public boolean isNewUser() {
        return is_new_user == 1;
    }

    /**
     * Only identity 2 counts as a host; 1, 3 or any other code returns false.
     */
    public boolean isHost() {
        return identity == 2;
    }

    public int getIs_new_user() {
        return is_new_user;
    }

    public String getImg_url() {
        return img_url;
    }

    @Override
    public String toString() {
        return "MineDressedBean{" +
                "uid='" + uid + '\'' +
                ", level=" + level +
                ", identity=" + identity +
                ", nickname='" + nickname + '\'' +
                ", headimage='" + headimage + '\'' +
                ", frameId=" + id +
                ", is_new_user=" + is_new_user +
                ", img_url='" + img_url + '\'' +
                ", badge_list=" + badge_list +
                '}';
    }
}
