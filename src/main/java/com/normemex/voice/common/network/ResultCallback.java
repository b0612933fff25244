/*
 * Unwraps an ApiResponse envelope: code 200 gives the data field, serialized back to JSON, to
 * onJsonSuccess. A null body or any other code becomes an ApiException, which goes to
 * onFailureMessage with its message. Network failures take the same route.
 */
package com.normemex.voice.common.network;

import com.normemex.voice.common.network.exception.ApiException;
import com.normemex.voice.common.network.response.ApiResponse;
import com.normemex.voice.common.utils.JsonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResultCallback<T extends ApiResponse> implements Callback<T> {
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response == null) {
            onFailure(call, new ApiException("response error,detail = " + response.message()));
        } else if (response.body() == null) {
            onFailure(call, new ApiException("response error,detail = " + response.message()));
        } else if (response.body().getCode() == ApiConstants.CODE_OK) {
            // The data is serialized back to a string so that HttpHelper.enqueue can parse it into
            // the caller's class.
            onJsonSuccess(JsonUtils.toJson(response.body().getData()));
        } else {
            onFailure(call, new ApiException(response.body().getMessage()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailureMessage(t.getMessage());
    }

    protected abstract void onJsonSuccess(String result);

    protected abstract void onFailureMessage(String message);
}
