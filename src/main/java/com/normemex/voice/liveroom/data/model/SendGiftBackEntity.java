package com.normemex.voice.liveroom.data.model;

public class SendGiftBackEntity {
    private int gid;
    private long remaintime;
    /** The sender's diamonds and gold beans after the send. */
    private String balance, bw_balance;

    public int getGid() {
        return gid;
    }

    public long getRemaintime() {
        return remaintime;
    }

    public String getBalance() {
        return balance;
    }

    public String getBw_balance() {
        return bw_balance;
    }
}
