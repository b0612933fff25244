package com.normemex.voice.liveroom.data.model;

public class TruthRedPackArg {
    private String dstuid;
    private String rid;

    public String getDstuid() {
        return dstuid;
    }

    public void setDstuid(String dstuid) {
        this.dstuid = dstuid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }
}
