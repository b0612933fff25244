/*
 * VIP message body parsed by Gson: a type, an end time, a money amount, and two uids with a
 * nickname and head image.
 */
package com.normemex.voice.liveroom.data.model.chat;

import com.google.gson.Gson;

public class VipMsgBodyEntity extends BaseMsgBodyEntity {
    /**
     * endTime is an int while vip_money is a long. uid and vip_uid are strings, so they compare
     * with equals, not ==.
     */
    private int endTime;
    private int type;
    private String uid;
    private long vip_money;
    private String vip_uid;
    private String nickname;
    private String headimage;

    public int getEndTime() {
        return endTime;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public long getVip_money() {
        return vip_money;
    }

    public String getVip_uid() {
        return vip_uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public static VipMsgBodyEntity objectFromData(String str) {
        return new Gson().fromJson(str, VipMsgBodyEntity.class);
    }
}
