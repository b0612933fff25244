/*
 * Rewrites each outgoing request before it goes down the OkHttp chain. A request tagged for
 * payment goes to the payment host. A user agent, when one is known, replaces the User-Agent
 * header.
 */
package com.normemex.voice.common.network;

import com.normemex.voice.common.utils.deviceinfo.RequestHeaderManager;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the app's user agent with every request, and a request marked "url_name: pay" to the
 * payment host.
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (ApiConstants.PAY_TAG.equals(request.header(ApiConstants.URL_NAME))) {
            HttpUrl pay = HttpUrl.get(ApiConstants.PAY_HOST);
            // Only the scheme, host and port change, so the path and query stay. The tag header is
            // removed before sending.
            request = request.newBuilder().removeHeader(ApiConstants.URL_NAME)
                    .url(request.url().newBuilder().scheme(pay.scheme()).host(pay.host()).port(pay.port()).build()).build();
        }
        String userAgent = RequestHeaderManager.getInstance().headers.getUserAgent();
        // header() replaces any existing User-Agent; with no user agent known, the request
        // proceeds as is.
        return chain.proceed(userAgent == null ? request
                : request.newBuilder().header("User-Agent", userAgent).build());
    }
}
