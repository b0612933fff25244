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

    public static CCResult success() { return new e(0, null); }
    public static CCResult error(String message) { return new e(-1, message); }
    public boolean isSuccess() { return code == 0; }
    public int getCode() { return code; }
    public String getErrorMessage() { return errorMessage; }

    @SuppressWarnings("unchecked")
    public <T> T getDataItem(String key) { return (T) data.get(key); }
}
