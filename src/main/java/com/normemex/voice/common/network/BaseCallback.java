/*
 * Base Retrofit callback that sends each response to onSuccess, or to onError when the HTTP body
 * is null or the call fails. Subclasses supply onSuccess and onError, and may override
 * shouldHandleResult and onProgress.
 */
package com.normemex.voice.common.network;

import android.text.TextUtils;

import com.normemex.voice.common.network.response.BaseRsp;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseCallback<T> implements Callback<T> {
    private boolean enabled = false;

    /**
     * Strips "Response" from the message and checks that the rest parses as JSON.
     */
    public void parseMessage(String message) {
        // The parsed object is discarded and a JSON error is only printed; a null message is
        // skipped.
        if (message != null) {
            if (message.contains("Response")) {
                message = message.replace("Response", "");
            }
            try {
                new JSONObject(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T result = response.body();
        // Retrofit gives a null body for a non-2xx status or an empty reply; that case is turned
        // into a NullPointerException and takes the onFailure path, so onError receives a null
        // result.
        if (result == null) {
            onFailure(call, new NullPointerException());
        } else {
            if (shouldHandleResult()) {
                String errorString = null;
                if (result instanceof BaseRsp) {
                    BaseRsp rsp = ((BaseRsp) result);
                    if (!rsp.isResultFlag()) {
                        errorString = rsp.getResultMsg();
                        rsp.getResultCode();
                    }
                }
                TextUtils.isEmpty(errorString);
            }
            // Every non-null body reaches this call, including a BaseRsp whose result flag is
            // false, so callers must check that flag themselves.
            onSuccess(result);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        shouldHandleResult();
        onError(null, t);
    }

    public abstract void onSuccess(T t);

    public abstract void onError(T t, Throwable e);

    public void onProgress(int progress, int max) {
    }

    private static Object getOuterInstance(Object inner) {
        try {
            // this$0 holds a non-static inner class instance's enclosing instance; a class without
            // that field, or any reflection error, yields null.
            Field field = inner.getClass().getDeclaredField("this$0");
            if (field != null) {
                field.setAccessible(true);
                Object outer = field.get(inner);
                return outer;
            }
        } catch (Exception e) {
        }
        return null;
    }

    public boolean shouldHandleResult() {
        return true;
    }
}
