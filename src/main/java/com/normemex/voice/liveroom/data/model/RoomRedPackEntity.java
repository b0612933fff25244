/*
 * Splits a room's red packs into a truelove group and a welfare group, each a nested bean holding
 * a list of RedPackBean.DataBean. The two beans have the same shape but are distinct types, so one
 * cannot stand in for the other. Either group, or its list, is null when not filled.
 */
package com.normemex.voice.liveroom.data.model;

public class RoomRedPackEntity {
    private TrueloveBean truelove;
    private WelfareBean welfare;

    public TrueloveBean getTruelove() {
        return truelove;
    }

    public WelfareBean getWelfare() {
        return welfare;
    }

    public static class TrueloveBean {
        private java.util.List<RedPackBean.DataBean> data;

        public void setData(java.util.List<RedPackBean.DataBean> data) {
            this.data = data;
        }

        public java.util.List<RedPackBean.DataBean> getData() {
            return data;
        }
    }

    public static class WelfareBean {
        private java.util.List<RedPackBean.DataBean> data;

        public void setData(java.util.List<RedPackBean.DataBean> data) {
            this.data = data;
        }

        public java.util.List<RedPackBean.DataBean> getData() {
            return data;
        }
    }
}
