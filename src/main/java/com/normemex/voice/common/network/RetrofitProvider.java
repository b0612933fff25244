/*
 * Lazily built singleton Retrofit for API_HOST, with the logging and common-parameter interceptors
 * and 10-second timeouts. It has no response cache and uses the stock Gson converter, so the
 * envelope code check from ApiConverterFactory does not apply here. create returns service proxies
 * from that one instance.
 */
package com.normemex.voice.common.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitProvider {

    private static Context appContext;

    private Retrofit retrofit;
    /**
     * Only the constructor reads this value, so changing it affects only instances made
     * afterwards.
     */
    private static long timeoutSeconds = 10L;

    //静态内部类，只有在getInstance()时，才会加载静态内部类单例对象，并初始化，java虚拟机加载机制保证了线程安全。
    public static final RetrofitProvider getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final RetrofitProvider INSTANCE = new RetrofitProvider();
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public RetrofitProvider() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLogger());
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
        builder.readTimeout(timeoutSeconds, TimeUnit.SECONDS);
        builder.writeTimeout(timeoutSeconds, TimeUnit.SECONDS);
        // Logging is added first, so it logs each request before the common parameters and headers
        // are attached.
        builder.addInterceptor(logging);
        builder.addInterceptor(new HttpCommonParamInterceptor());

        retrofit = new Retrofit.Builder()
                .baseUrl(ApiConstants.API_HOST)
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                // Answers on the main thread (the callers toast), as Retrofit does on a device.
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .build();
    }

    public <T> T create(final Class<T> service) {
        return retrofit.create(service);
    }


}
