package com.normemex.voice.liveroom.data.model;

public class RoomBgEntity {

    public static class ListBean {
        private boolean select;
        private int id;
        private String img_extend;

        public boolean isSelect() {
            return select;
        }

        public int getId() {
            return id;
        }

        public String getImg_extend() {
            return img_extend;
        }
    }
}
