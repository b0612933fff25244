/*
 * Pairs a mic number with its lock_status; only lock_status has a setter, so the mic number stays
 * fixed.
 */
package com.normemex.voice.liveroom.data.model;

public class MicLockStatusEntity {
    private int lock_status;
    private int micNum;

    public int getLock_status() {
        return lock_status;
    }

    public void setLock_status(int lock_status) {
        this.lock_status = lock_status;
    }

    public int getMicNum() {
        return micNum;
    }
}
