/*
 * Wraps a list of ListBean entries, each pairing a BackInfo with a select flag, an is_overdue int
 * and an end_time_str string. BackInfo is a separate object, so a ListBean without one returns
 * null from getBackInfo, and callers check it before reading the id, extension or type.
 */
package com.normemex.voice.liveroom.data.model;

public class MyUserRoomBgEntity {
    private java.util.List<ListBean> list;

    public java.util.List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private boolean select;
        private BackInfo backInfo;
        private int is_overdue;
        private String end_time_str;

        public boolean isSelect() {
            return select;
        }

        public BackInfo getBackInfo() {
            return backInfo;
        }

        public int getIs_overdue() {
            return is_overdue;
        }

        public String getEnd_time_str() {
            return end_time_str;
        }
    }

    /** The background a backpack entry holds: its id, file extension and kind ("1", "3", "4"). */
    public static class BackInfo {
        private int id;
        private String img_extend;
        private String type;

        public int getId() {
            return id;
        }

        public String getImg_extend() {
            return img_extend;
        }

        public String getType() {
            return type;
        }
    }
}
