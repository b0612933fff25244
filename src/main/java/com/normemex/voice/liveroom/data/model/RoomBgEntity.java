/*
 * Wraps a list of ListBean entries, each with a select flag, an int id, an image extension, a
 * price_id string and a long price. Unlike MyUserRoomBgEntity's entries, these carry price data
 * and no overdue or end time.
 */
package com.normemex.voice.liveroom.data.model;

public class RoomBgEntity {
    private java.util.List<ListBean> list;

    public java.util.List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private boolean select;
        private int id;
        private String img_extend;
        private String price_id;
        private long price;

        public boolean isSelect() {
            return select;
        }

        public int getId() {
            return id;
        }

        public String getImg_extend() {
            return img_extend;
        }

        public String getPrice_id() {
            return price_id;
        }

        public long getPrice() {
            return price;
        }
    }
}
