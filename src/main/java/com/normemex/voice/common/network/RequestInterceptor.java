package com.normemex.voice.common.network;

import com.normemex.voice.common.utils.deviceinfo.RequestHeaderManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends the app's user agent with every request.
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        String userAgent = RequestHeaderManager.getInstance().headers.getUserAgent();
        return chain.proceed(userAgent == null ? chain.request()
                : chain.request().newBuilder().header("User-Agent", userAgent).build());
    }
}
