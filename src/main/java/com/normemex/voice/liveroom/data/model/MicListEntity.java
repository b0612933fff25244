/*
 * Gathers the OnlineMicEntity seats, the MicLockStatusEntity entries and the ints user_iden,
 * user_mute and applyNum. Both lists are returned as stored, null when absent.
 */
package com.normemex.voice.liveroom.data.model;

import java.util.List;

public class MicListEntity {
    private List<OnlineMicEntity> miclist;
    private List<MicLockStatusEntity> locklist;
    private int user_iden;
    private int user_mute;
    private int applyNum;

    public List<OnlineMicEntity> getMiclist() {
        return miclist;
    }

    public List<MicLockStatusEntity> getLocklist() {
        return locklist;
    }

    public int getUser_iden() {
        return user_iden;
    }

    public int getUser_mute() {
        return user_mute;
    }

    public int getApplyNum() {
        return applyNum;
    }
}
