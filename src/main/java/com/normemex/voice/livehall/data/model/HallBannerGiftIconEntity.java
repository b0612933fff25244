package com.normemex.voice.livehall.data.model;

import java.util.List;

/**
 * The charm ranking shown in the hall header: the top users.
 */
public class HallBannerGiftIconEntity {
    private List<RankBean> rank;

    public List<RankBean> getRank() {
        return rank;
    }

    public static class RankBean {
        private String headimage;

        public String getHeadimage() {
            return headimage;
        }
    }
}
