package com.normemex.voice.liveroom.data.model;

public class MyUserRoomBgEntity {

    public static class ListBean {
        private boolean select;
        private Object backInfo;
        private int is_overdue;
        private String end_time_str;

        public boolean isSelect() {
            return select;
        }

        public Object getBackInfo() {
            return backInfo;
        }

        public int getIs_overdue() {
            return is_overdue;
        }

        public String getEnd_time_str() {
            return end_time_str;
        }
    }
}
