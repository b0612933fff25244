package com.normemex.voice.user.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Data model; the field names are the JSON keys. params holds what the payment SDK needs.
 */
public class OrderData {
    private String orderid;
    private int type;
    private Params params;
    private String url;

    public static class Params {
        private String sign;
        private String appid;
        private String partnerid;
        private String prepayid;
        @SerializedName("package")
        private String packageX;
        private String noncestr;
        private String timestamp;

        public String getSign() {
            return sign;
        }

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }

    public String getOrderid() {
        return orderid;
    }

    public int getType() {
        return type;
    }

    public Params getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }
}
