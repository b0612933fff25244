/*
 * Carries a name, an int type, an int res and a share Platform, each readable and settable.
 * Nothing here checks the values, so a null Platform or a type of 0 is stored and returned
 * unchanged.
 */
package com.normemex.voice.liveroom.data.model;

import com.normemex.voice.common.umeng.Platform;

public class FuncResEntity {
    private String name;
    private int type;
    private int res;
    private Platform sharePlatform;

    public Platform getSharePlatform() {
        return sharePlatform;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public void setSharePlatform(Platform sharePlatform) {
        this.sharePlatform = sharePlatform;
    }
}
