/*
 * Adds device, app and signing data to every request that passes through OkHttp. It appends query
 * parameters with a unique request time and a signature over the token, the encoded IMEI and that
 * time, and it adds a set of device headers. POST bodies are rebuilt: form bodies as urlencoded
 * text, and multipart bodies with three extra text parts. nextTimestamp, buildSign and
 * buildCommonParams feed intercept, which builds the new request and passes it on.
 */
package com.normemex.voice.common.network;

import android.text.TextUtils;
import android.util.LruCache;
import android.util.Pair;

import com.blankj.utilcode.util.ScreenUtils;
import com.normemex.voice.arch.mvvm.security.SignUtils;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.utils.AppConfig;
import com.normemex.voice.common.utils.CryptoUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.SystemInfo;
import com.normemex.voice.common.utils.deviceinfo.RequestHeaderManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class HttpCommonParamInterceptor
        implements Interceptor {
    public static final String FIND_FRIEND_LIST_PATH = "/oAuth/regLogin/FindFriendListEntity";
    public static final String THIRD_LOGIN_PATH = "/oAuth/thirdLogin/index";
    /**
     * Recently issued request times; each entry counts as one, so only the latest 60 are
     * remembered and uniqueness holds only within that window.
     */
    public static final LruCache<Long, Integer> recentTimestamps = new LruCache(60);
    private static final String CHARSET_NAME = "UTF-8";

    private static String getImei() {
        String imei = CryptoUtils.encode(SystemInfo.getImei());
        return imei;
    }

    /**
     * The signed text is the token when it is non-empty, then the encoded IMEI, the literal "1"
     * and the time; for example, token "ab" and time 1000 give "ab" + encodedImei + "1" + "1000".
     * The signature is uppercased, and intercept passes the same time it sends as reqtime.
     */
    private static String buildSign(long time) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(AppMemContext.getToken())) {
            sb.append(AppMemContext.getToken());

        }
        sb.append(CryptoUtils.encode(SystemInfo.getImei()));
        sb.append("1");
        sb.append(time);
        String sign = SignUtils.Companion.sign(AppMemContext.signKey, sb.toString()).toUpperCase();
        return sign;
    }

    /**
     * Returns name/value pairs in a fixed order, which intercept adds as headers, skipping any
     * pair with a null name or value; uid is always an empty string, and screenpx puts height
     * before width, for example 2340x1080.
     */
    public static List<Pair<String, String>> buildCommonParams(String path) {
        List<Pair<String, String>> headers = new ArrayList();

        headers.add(Pair.create("deviceName", RequestHeaderManager.getInstance().headers.getDeviceName()));
        headers.add(Pair.create("deviceOsVer", RequestHeaderManager.getInstance().headers.getOsVersion()));
        headers.add(Pair.create("deviceId", RequestHeaderManager.getInstance().headers.getDeviceId()));
        headers.add(Pair.create("androidId", RequestHeaderManager.getInstance().headers.getAndroidId()));
        headers.add(Pair.create("imei", RequestHeaderManager.getInstance().headers.imei));
        headers.add(Pair.create("carrierType", RequestHeaderManager.getInstance().headers.getCarrier()));
        headers.add(Pair.create("networkingType", RequestHeaderManager.getInstance().headers.getNetworkType()));
        headers.add(Pair.create("versionName", RequestHeaderManager.getInstance().headers.getVersionName()));
        headers.add(Pair.create("versionCode", "" + RequestHeaderManager.getInstance().headers.getVersionCode()));
        headers.add(Pair.create("channel", getChannel(path)));

        headers.add(Pair.create("appid", RequestHeaderManager.getInstance().headers.getAppId()));
        headers.add(Pair.create("shuMeiDeviceId", AppMemContext.deviceId));
        headers.add(Pair.create("uid", ""));
        headers.add(Pair.create("mac", RequestHeaderManager.getInstance().headers.mac));
        headers.add(Pair.create("oaid", RequestHeaderManager.getInstance().headers.getOaid()));
        headers.add(Pair.create("pkgChannel", AppMemContext.channelId));
        headers.add(Pair.create("screenpx", ScreenUtils.getScreenHeight() + "x" + ScreenUtils.getAppScreenWidth()));
        return headers;
    }


    /**
     * Only the friend-list and third-party login paths can use the stored channel, and only when
     * it is non-empty; every other path, and an empty stored value, falls back to the build type.
     */
    private static String getChannel(String path) {
        if (TextUtils.equals(path, FIND_FRIEND_LIST_PATH) || TextUtils.equals(path, THIRD_LOGIN_PATH)) {
            String a = AppConfig.AppCnfSpHelper.getInstance().getChannel();
            LogUtils.log("HttpCommonParamInterceptor", a);
            if (!TextUtils.isEmpty(a)) {
                return a;
            }
        }

        return RequestHeaderManager.getInstance().headers.getBuildType();
    }

    private static String escapeUnicode(String input) {
        StringBuffer sb = new StringBuffer();
        int i = 0;
        for (int len = input.length(); i < len; ++i) {
            char c = input.charAt(i);
            if ((c <= 31) || (c >= 127)) {
                sb.append(String.format("\\u%04x", new Object[]{Integer.valueOf(c)}));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * A null body gives an empty string, and a write failure gives the text "did not work" instead
     * of throwing.
     */
    private static String bodyToString(RequestBody request) {
        try {
            Buffer buffer = new Buffer();
            if (request != null) {
                request.writeTo(buffer);
                return buffer.readUtf8();
            }
            return "";
        } catch (IOException e) {
        }
        return "did not work";
    }

    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Taken once, so reqtime and the signature share the same value.
        long nextLong = nextTimestamp();
        // Scheme and host are copied unchanged, and the six parameters are appended after any
        // existing query, so a request that already has one of these names ends up with both.
        HttpUrl.Builder builder = request.url().newBuilder().scheme(request.url().scheme()).host(request.url().host()).addQueryParameter("os", "1").addQueryParameter("imei", getImei()).addQueryParameter("shuMeiDeviceId", AppMemContext.deviceId).addQueryParameter("reqtime", new StringBuilder().append(nextLong).append("").toString()).addQueryParameter("token", AppMemContext.getToken()).addQueryParameter("ncode", buildSign(nextLong));

        HttpUrl url = builder.build();
        String method = request.method();
        Request.Builder builder1 = request.newBuilder();
        if ("POST".equals(method)) {
            RequestBody body = request.body();
            if ((body instanceof FormBody)) {
                String bodyString = bodyToString(request.body());

                // This form has no fields, so bodyString2 is empty, and the rebuilt body keeps the
                // original form text as a raw urlencoded string.
                FormBody body2 = new FormBody.Builder().build();
                String bodyString2 = bodyToString(body2);
                String bodyNew = bodyString + (bodyString.length() > 0 ? "&" : "") + bodyString2;

                RequestBody formBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), bodyNew);
                builder1.post(formBody);
            } else if ((body instanceof MultipartBody)) {
                // The original parts are copied in order, then three fixed text/plain parts "xx1",
                // "xx2" and "xx3" are appended; the new builder uses the form type and its own
                // boundary.
                List<MultipartBody.Part> parts = ((MultipartBody) body).parts();
                MultipartBody.Builder newBuilder = new MultipartBody.Builder();
                newBuilder.setType(MultipartBody.FORM);

                RequestBody requestBody1 = RequestBody.create(MediaType.parse("text/plain"), "xx1");
                RequestBody requestBody2 = RequestBody.create(MediaType.parse("text/plain"), "xx2");
                RequestBody requestBody3 = RequestBody.create(MediaType.parse("text/plain"), "xx3");

                String bodyString = "";

                for (MultipartBody.Part part : parts) {
                    newBuilder.addPart(part);
                    bodyString += bodyToString(part.body()) + "\n";
                }
                bodyString += bodyToString(requestBody1) + "\n";
                bodyString += bodyToString(requestBody2) + "\n";
                bodyString += bodyToString(requestBody3);

                newBuilder.addPart(requestBody1);
                newBuilder.addPart(requestBody2);
                newBuilder.addPart(requestBody3);


                RequestBody formBody = newBuilder.build();

                builder1 = request.newBuilder();
                builder1.post(formBody);
            }
        }
        // The original URL path decides the channel header value.
        List<Pair<String, String>> commonHeaders = buildCommonParams(request.url().url().getPath());
        if ((commonHeaders != null) && (!commonHeaders.isEmpty())) {
            for (Pair pair : commonHeaders) {
                if ((pair.first != null) && (pair.second != null)) {
                    // addHeader appends, so an existing header with the same name stays alongside
                    // the new one; names and values are trimmed, and values are escaped, first.
                    builder1.addHeader(((String) pair.first).trim(), escapeUnicode(((String) pair.second).trim()));
                }
            }
        }
        // The new URL is set last, on whichever builder holds the rebuilt body, so GET requests
        // and other methods keep their original body and only gain the parameters and headers.
        request = builder1.url(url).build();
        return chain.proceed(request);
    }

    private long nextTimestamp() {
        long nextTimeStamp = System.currentTimeMillis();
        synchronized (recentTimestamps) {
            // A clashing time steps forward one millisecond at a time, so two calls at 1000 get
            // 1000 and 1001; the lock makes the check and the insert atomic across threads.
            while (recentTimestamps.get(Long.valueOf(nextTimeStamp)) != null) {
                nextTimeStamp += 1L;
            }
            recentTimestamps.put(Long.valueOf(nextTimeStamp), Integer.valueOf(1));
        }
        return nextTimeStamp;
    }
}
