package com.normemex.voice.user.data.model;

/**
 * A change to one dynamic, announced to the lists that show it: its like state (isFollow: 1 liked,
 * 0 not) or its comment count.
 */
public class InformUpdateDataEntity {
    private final String dynamicId;
    private final int isFollow;
    private final int replynum;

    public InformUpdateDataEntity(String dynamicId, int isFollow, int replynum) {
        this.dynamicId = dynamicId;
        this.isFollow = isFollow;
        this.replynum = replynum;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public int getReplynum() {
        return replynum;
    }
}
