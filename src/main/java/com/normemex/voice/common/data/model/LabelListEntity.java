/*
 * Holds a label's id and name, both kept as strings the way the JSON carries them, with plain
 * getters and setters; a key absent from the JSON reads back as null.
 */
package com.normemex.voice.common.data.model;

/**
 * A label a user can give themselves.
 */
public class LabelListEntity {
    private String label_id;
    private String label_name;

    public String getLabel_id() {
        return label_id;
    }

    public void setLabel_id(String label_id) {
        this.label_id = label_id;
    }

    public String getLabel_name() {
        return label_name;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }
}
