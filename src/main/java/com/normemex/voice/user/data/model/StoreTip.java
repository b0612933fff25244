package com.normemex.voice.user.data.model;

import java.util.List;

/**
 * Data model; the field names are the JSON keys.
 */
public class StoreTip {
    private List<DressNoticeEntity> notice;
    private List<DressStoreBanner> banner_list;

    public List<DressNoticeEntity> getNotice() {
        return notice;
    }

    public List<DressStoreBanner> getBanner_list() {
        return banner_list;
    }
}
