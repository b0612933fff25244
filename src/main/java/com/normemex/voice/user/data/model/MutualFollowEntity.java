package com.normemex.voice.user.data.model;

import java.util.List;

/**
 * Data model; the field names are the JSON keys.
 */
public class MutualFollowEntity {
    private int page;
    private List<MutualFollowBean> list;
    private int pageSize;

    public int getPage() {
        return page;
    }

    public List<MutualFollowBean> getList() {
        return list;
    }

    public int getPageSize() {
        return pageSize;
    }
}
