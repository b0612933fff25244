/*
 * Wraps a list of Gift entries, each with a gid string, a name, an int num and a new flag.
 */
package com.normemex.voice.liveroom.data.model;

import com.google.gson.annotations.SerializedName;

public class GiftWallListEntity {
    private java.util.List<Gift> list;

    public java.util.List<Gift> getList() {
        return list;
    }

    public static class Gift {
        private String gid;
        private String name;
        private int num;
        /**
         * "new" is a Java keyword and cannot name a field, so this annotation maps that JSON key
         * onto isNew.
         */
        @SerializedName("new")
        private boolean isNew;

        public String getGid() {
            return gid;
        }

        public String getName() {
            return name;
        }

        public int getNum() {
            return num;
        }

        public boolean isNew() {
            return isNew;
        }
    }
}
