/*
 * Holds vip_uid, vip_money, my_money, nickname, head image and end_time, all read-only. The money
 * values and end_time are plain ints with no unit or range applied here.
 */
package com.normemex.voice.liveroom.data.model;

public class RoomVipSeatEntity {
    private int vip_uid;
    private int vip_money;
    private int my_money;
    private String nickname;
    private String headimage;
    private int end_time;

    public int getVip_uid() {
        return vip_uid;
    }

    public int getVip_money() {
        return vip_money;
    }

    public int getMy_money() {
        return my_money;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public int getEnd_time() {
        return end_time;
    }
}
