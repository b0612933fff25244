/*
 * Serves as a container for the nested DataBean, which holds src_ and dst_ head images and
 * nicknames, userCount, red_status, down_time, red_id, rid and dstUid. RoomRedPackEntity and
 * RedPackDetail both reuse DataBean. Only down_time has a setter, so it is the one field other
 * code can change after an instance is filled.
 */
package com.normemex.voice.liveroom.data.model;

public class RedPackBean {

    public static class DataBean {
        private String src_headimage;
        private String src_nickname;
        private int userCount;
        private int red_status;
        private long down_time;
        private String dst_headimage;
        private String dst_nickname;
        private String red_id;
        private int rid;
        private int dstUid;

        public String getSrc_headimage() {
            return src_headimage;
        }

        public String getSrc_nickname() {
            return src_nickname;
        }

        public int getUserCount() {
            return userCount;
        }

        public int getRed_status() {
            return red_status;
        }

        public long getDown_time() {
            return down_time;
        }

        public void setDown_time(long down_time) {
            this.down_time = down_time;
        }

        public String getDst_headimage() {
            return dst_headimage;
        }

        public String getDst_nickname() {
            return dst_nickname;
        }

        public String getRed_id() {
            return red_id;
        }

        public int getRid() {
            return rid;
        }

        public int getDstUid() {
            return dstUid;
        }
    }
}
