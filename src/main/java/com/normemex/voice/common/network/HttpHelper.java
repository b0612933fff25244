/*
 * Two ways to run a Retrofit call asynchronously and give a ResponseCallback either a parsed
 * object of the given class or a failure message. enqueue relies on ResultCallback to unwrap an
 * ApiResponse envelope and check its code, then parses the data. enqueueRaw reads the raw body
 * text itself and parses all of it. A null callback is allowed, and results are then dropped.
 */
package com.normemex.voice.common.network;

import android.text.TextUtils;
import android.util.Log;

import com.normemex.voice.common.network.callback.ResponseCallback;
import com.normemex.voice.common.network.response.ApiResponse;
import com.normemex.voice.common.utils.JsonUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HttpHelper {

    /**
     * clazz is parsed from the JSON of the envelope's data field, not from the whole response.
     */
    public static <T> void enqueue(Call<ApiResponse> call, final Class<T> clazz, final ResponseCallback<T> callback) {
        call.enqueue(new ResultCallback<ApiResponse>() {
            @Override
            protected void onJsonSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    onFailureMessage("fail");
                    return;
                }
                T t = JsonUtils.fromJson(result, clazz);
                // When parsing gives null, a "message" inside the data JSON becomes the failure
                // text; a missing message, or data that is not a JSON object, falls back to
                // "fail".
                if (t == null) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        String msg = jsonObject.optString("message");
                        if (!TextUtils.isEmpty(msg)) {
                            onFailureMessage(msg);
                        } else {
                            onFailureMessage("fail");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailureMessage("fail");
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(t);
                    }
                }
            }

            @Override
            protected void onFailureMessage(String message) {
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        });
    }

    public static <T> void enqueueRaw(Call<ResponseBody> call, final Class<T> clazz, final ResponseCallback<T> callback) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only HTTP 200 with a body is parsed; any other status, including other 2xx
                // codes, goes straight to the data-error failure.
                if (response.code() == 200 && response.body() != null) {
                    String result;
                    try {
                        result = response.body().string();
                        result = result.trim();
                        if (!TextUtils.isEmpty(result)) {
                            // This parse is only a check: text that is not a JSON object, such as
                            // an array or a plain value, throws JSONException and fails, even if
                            // clazz could read it.
                            JSONObject jsonObject = new JSONObject(result);
                            T t = JsonUtils.fromJson(result, clazz);
                            if (t != null) {
                                if (callback != null) {
                                    callback.onSuccess(t);
                                }
                            } else {
                                fail(callback, "数据异常");
                            }
                        }else{
                            Log.e("HttpHelper", "数据异常");
                            fail(callback, "数据异常");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        fail(callback, "数据异常");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        fail(callback, "数据异常");
                    }
                } else {
                    fail(callback, "数据异常");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The throwable's message may be null and is passed on as it is.
                fail(callback, t.getMessage());
            }
        });
    }

    private static <T> void fail(ResponseCallback<T> callback, String message) {
        if (callback != null) {
            callback.onFailure(message);
        }
    }
}
