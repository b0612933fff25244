package com.normemex.voice.user.data.model;

/**
 * Data model; the field names are the JSON keys.
 */
public class UserLabelListEntity {
    private String label_id;
    private boolean theSame;
    private String label_name;

    public String getLabel_id() {
        return label_id;
    }

    public boolean isTheSame() {
        return theSame;
    }

    public void setTheSame(boolean theSame) {
        this.theSame = theSame;
    }

    public String getLabel_name() {
        return label_name;
    }
}
