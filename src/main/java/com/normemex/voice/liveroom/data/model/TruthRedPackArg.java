/*
 * Carries a dstuid String and an int rid, both settable; a new instance has dstuid null and rid 0.
 */
package com.normemex.voice.liveroom.data.model;

public class TruthRedPackArg {
    private String dstuid;
    private int rid;

    public String getDstuid() {
        return dstuid;
    }

    public void setDstuid(String dstuid) {
        this.dstuid = dstuid;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }
}
