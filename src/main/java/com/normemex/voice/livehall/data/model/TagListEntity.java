package com.normemex.voice.livehall.data.model;

/**
 * Data model; the field names are the JSON keys.
 */
public class TagListEntity {
    private String tag;
    private String tag_name;
    private boolean select;

    public String getTag() {
        return tag;
    }

    public String getTag_name() {
        return tag_name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
