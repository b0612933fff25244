package com.normemex.voice.user.data.model;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A dress item the user owns, or a section header of that list; the field names are the JSON keys.
 */
public class MineDressBean extends SectionEntity<Integer> {
    private boolean frameType;
    private String id;
    private String img_url;
    private float frame_ratio;
    private int status;
    private String name;
    private int stock_type;
    private int state;
    private String state_name;
    private int isnew;

    public MineDressBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public boolean isFrameType() {
        return frameType;
    }

    public String getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }

    public float getFrame_ratio() {
        return frame_ratio;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public boolean isNew() {
        return isnew == 1;
    }

    public int getStock_type() {
        return stock_type;
    }

    public int getState() {
        return state;
    }

    public String getState_name() {
        return state_name;
    }

    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }
}
