// Stands in for CC's CCResult: outcome of a component call (code 0 = success) with named data items.
package com.billy.cc.core.component;

import java.util.HashMap;
import java.util.Map;

public class CCResult {
    final int code;
    final String errorMessage;
    final Map<String, Object> data = new HashMap<>();

    CCResult(int code, String errorMessage) {
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public static CCResult success() { return new CCResult(0, null); }
    /**
     * Every error here has code -1, unlike CC, which gives distinct codes for a missing component
     * or a timeout.
     */
    public static CCResult error(String message) { return new CCResult(-1, message); }

    public static CCResult success(String key, Object value) {
        CCResult r = new CCResult(0, null);
        r.data.put(key, value);
        return r;
    }
    public boolean isSuccess() { return code == 0; }
    public int getCode() { return code; }
    public String getErrorMessage() { return errorMessage; }

    @SuppressWarnings("unchecked")
    public <T> T getDataItem(String key) { return (T) data.get(key); }
}
