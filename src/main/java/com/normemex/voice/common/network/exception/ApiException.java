package com.normemex.voice.common.network.exception;

import java.io.IOException;

/**
 * A request the server answered with an error code (or an unreadable body). An IOException, so
 * that Retrofit hands it to the caller's onError.
 */
public class ApiException extends IOException {
    private final int code;
    private final String token;

    public ApiException(int code, String message, String token) {
        super(message);
        this.code = code;
        this.token = token;
    }

    public ApiException(int code, String message) {
        this(code, message, null);
    }

    public ApiException(String message) {
        this(-1, message, null);
    }

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
