/*
 * Holds one menu entry built in code rather than parsed: a name, an int icon id, and black and
 * follow flags. The icon is final, set once by the constructor; name, black and follow can be
 * changed afterwards through setters.
 */
package com.normemex.voice.common.data.model;

/**
 * One item of a user's action menu (follow, report, block) with its icon and state.
 */
public class UserJurisdictionEntity {
    private String name;
    private final int icon;
    private boolean black;
    private boolean follow;

    public UserJurisdictionEntity(String name, int icon, boolean black, boolean follow) {
        this.name = name;
        this.icon = icon;
        this.black = black;
        this.follow = follow;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setBlack(boolean black) {
        this.black = black;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
