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
        private String data;

        public void setData(String data) {
            this.data = data;
        }

        public String getData() {
            return data;
        }
    }

    public static class WelfareBean {
        private String data;

        public void setData(String data) {
            this.data = data;
        }

        public String getData() {
            return data;
        }
    }
}
