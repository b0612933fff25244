/*
 * Shared hosts and numeric codes for the network layer; the response converter and the result
 * callback compare the codes with the JSON "code" field.
 */
package com.normemex.voice.common.network;

public class ApiConstants {
    public static final String API_HOST = "http://api.service.example";

    public static final String PAY_HOST = "http://pay.service.example";

    public static final int MAX_ITEMS = 1000;
    public static final int CODE_OK = 200;
    public static final int CODE_TOKEN_REQUIRED = 4101;
    public static final int CODE_FORCE_LOGOUT = 4104;

    public static final String PAY_TAG = "pay";
    public static final String URL_NAME = "url_name";
}
