package com.normemex.voice.user.data.model;

/**
 * One row of the settings menu: its label and icon.
 */
public class MineItemData {
    public String itemName;
    public int itemDrawadleId;
}
