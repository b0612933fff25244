/*
 * Holds counts of new badges, avatar frames and dress-up items; each has a method that tests its
 * count as greater than zero.
 */
package com.normemex.voice.user.data.model;

import com.normemex.voice.common.data.model.BaseEntity;

/**
 * 0 -没有新的 大于0有新的
 */
public class NewDressBean extends BaseEntity {
    private int badge;
    private int avatarframe;
    private int dressup;

    public NewDressBean() {
    }

    public int getBadge() {
        return badge;
    }

    public int getAvatarframe() {
        return avatarframe;
    }

    public int getDressup() {
        return dressup;
    }

    public boolean hasNewDress() {
        return dressup > 0;
    }

    /**
     * Resets only dressup, so hasNewDress turns false while the badge and frame counts stay.
     */
    public void clearState() {
        this.dressup = 0;
    }

    public boolean hasNewBadge() {
        return badge > 0;
    }

    public boolean hasNewFrame() {
        return avatarframe > 0;
    }
}
