package com.normemex.voice.user.data.model;

import java.util.List;

/**
 * Data model; the field names are the JSON keys.
 */
public class DressCategory {
    private List<DressBean> new_list;
    private List<DressBean> list;
    private Integer count;

    public List<DressBean> getNew_list() {
        return new_list;
    }

    public List<DressBean> getList() {
        return list;
    }

    public Integer getCount() {
        return count;
    }
}
