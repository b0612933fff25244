/*
 * Gson-parsed body carrying a list of MicLockStatusEntity entries.
 */
package com.normemex.voice.liveroom.data.model.chat;

import com.normemex.voice.liveroom.data.model.MicLockStatusEntity;

import com.google.gson.Gson;
import java.util.List;

public class MicLockBodyEntity extends BaseMsgBodyEntity {
    /**
     * Null rather than empty when the JSON has no locklist key.
     */
    private List<MicLockStatusEntity> locklist;

    public List<MicLockStatusEntity> getLocklist() {
        return locklist;
    }

    public static MicLockBodyEntity objectFromData(String str) {
        return new Gson().fromJson(str, MicLockBodyEntity.class);
    }
}
