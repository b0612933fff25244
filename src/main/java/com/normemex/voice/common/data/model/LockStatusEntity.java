package com.normemex.voice.common.data.model;

/**
 * Whether a room asks for a password ("0" no).
 */
public class LockStatusEntity {
    private String is_lock;

    public String getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(String is_lock) {
        this.is_lock = is_lock;
    }
}
