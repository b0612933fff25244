/*
 * Pairs a RedPackBean.DataBean with an istruelove flag, both read-only here.
 */
package com.normemex.voice.liveroom.data.model;

public class RedPackDetail {
    private RedPackBean.DataBean info;
    private boolean istruelove;

    public RedPackBean.DataBean getInfo() {
        return info;
    }

    public boolean getIstruelove() {
        return istruelove;
    }
}
