/*
 * Holds one rolling banner entry for the storage page: a time, a user name, an image and an item
 * name, set only by the constructor and read through getters.
 */
package com.normemex.voice.user.data.model;

import com.normemex.voice.common.data.model.BaseEntity;

/**
 * 仓库领主轮播实体
 */
public class StoreTipBanner extends BaseEntity {
    private String time;
    private String userName;
    private String img;
    private String name;

    /**
     * Argument order is time, userName, img, name; swapping two of them still compiles, since all
     * four are Strings.
     */
    public StoreTipBanner(String time, String userName, String img, String name) {
        this.time = time;
        this.userName = userName;
        this.img = img;
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public String getUserName() {
        return userName;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "StoreTipBanner{" +
                "time='" + time + '\'' +
                ", userName='" + userName + '\'' +
                ", img='" + img + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
