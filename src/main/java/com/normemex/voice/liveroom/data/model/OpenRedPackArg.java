/*
 * Bundles redPackId, roomId, count and countDown, fixed at construction since no setters exist.
 */
package com.normemex.voice.liveroom.data.model;

public class OpenRedPackArg {
    private String redPackId;
    private int roomId;
    private int count;
    /** Seconds left before the pack opens. */
    private long countDown;

    /**
     * countDown comes second, before roomId and count; since roomId and count are both int,
     * passing them swapped still compiles.
     */
    public OpenRedPackArg(String redPackId, long countDown, int roomId, int count) {
        this.redPackId = redPackId;
        this.countDown = countDown;
        this.roomId = roomId;
        this.count = count;
    }

    public String getRedPackId() {
        return redPackId;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getCount() {
        return count;
    }
}
