/*
 * Holds a setting row's name, an int icon and three flags: manager, forbiddenWords and black.
 * Nothing here assigns them, so new instances have all flags false.
 */
package com.normemex.voice.liveroom.data.model;

public class SettingEntity {
    private String name;
    private int icon;
    private boolean manager;
    private boolean forbiddenWords;
    private boolean black;

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isManager() {
        return manager;
    }

    public boolean isForbiddenWords() {
        return forbiddenWords;
    }

    public boolean isBlack() {
        return black;
    }
}
