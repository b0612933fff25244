/*
 * Holds one hall tab as parsed from JSON: an int class type, a display name and an int
 * is_special_open flag, each with a plain getter and setter. A key missing from the JSON leaves
 * its int at 0 and the name null.
 */
package com.normemex.voice.common.data.model;

/**
 * A room class of the hall: one tab.
 */
public class HallHomeFragmentVpTitleseEntity {
    private int class_type;
    private String class_name;
    private int is_special_open;

    public int getClass_type() {
        return class_type;
    }

    public void setClass_type(int class_type) {
        this.class_type = class_type;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public int getIs_special_open() {
        return is_special_open;
    }

    public void setIs_special_open(int is_special_open) {
        this.is_special_open = is_special_open;
    }
}
