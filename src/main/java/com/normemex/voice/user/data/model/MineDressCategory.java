package com.normemex.voice.user.data.model;

import java.util.List;

/**
 * Data model; the field names are the JSON keys.
 */
public class MineDressCategory {
    private List<MineDressBean> list;

    public List<MineDressBean> getList() {
        return list;
    }
}
