package com.normemex.voice.common.data.model;

import java.util.List;

/**
 * Data model; the field names are the JSON keys.
 */
public class TrueLoveListEntity {
    private List<RankListBean> list;

    public List<RankListBean> getList() {
        return list;
    }
}
