/*
 * Holds one process-wide OkHttp client and Retrofit instance, set up through HttpClientBuilder and
 * then used by create to build service proxies. init runs the builder chain in its required order.
 * configureClient creates the OkHttp builder, and optional addNetworkInterceptor calls extend it.
 * baseUrl then builds the client and Retrofit, and build stores all three in the singleton.
 * Calling create before init throws a NullPointerException because retrofit is still null.
 */
package com.normemex.voice.common.network;

import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class HttpClient {

    private static long timeoutSeconds = 10L;
    /**
     * volatile, so the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile HttpClient INSTANCE;
    private static OkHttpClient.Builder clientBuilder;
    private static OkHttpClient okHttpClient;
    private static Retrofit retrofit;


    private HttpClient() {
    }

    public static HttpClient getInstance() {
        if (INSTANCE == null) {
            // Locks HttpHelper.class, the same lock that configureClient uses.
            synchronized (HttpHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HttpClient();
                }
            }
        }
        return INSTANCE;
    }

    public static void init(Context context, String baseUrl) {
        new HttpClientBuilder(context).configureClient().baseUrl(baseUrl).build();
    }

    private void apply(HttpClientBuilder builder) {
        requireNonNull(builder);
        requireNonNull(builder.clientBuilder);
        requireNonNull(builder.client);
        requireNonNull(builder.retrofit);

        // The fields are static, so apply replaces the client and Retrofit for every caller; a
        // second init replaces the first.
        this.clientBuilder = builder.clientBuilder;
        this.okHttpClient = builder.client;
        this.retrofit = builder.retrofit;
    }

    public <T> T create(final Class<T> service) {
        requireNonNull(service);
        requireNonNull(retrofit);
        return retrofit.create(service);
    }

    public static <T> T requireNonNull(T obj) {
        // throw null raises a NullPointerException with no message.
        if (obj == null)
            throw null;
        return obj;
    }


    public static class HttpClientBuilder {
        private Context context;
        private OkHttpClient.Builder clientBuilder;
        private OkHttpClient client;
        private Retrofit retrofit;

        public HttpClientBuilder(Context context) {
            this.context = context;
        }

        public HttpClientBuilder configureClient() {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLogger());
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            if (clientBuilder == null) {
                synchronized (HttpHelper.class) {
                    if (clientBuilder == null) {
                        // A response cache of 1024 * 1024 * 10 = 10485760 bytes, kept in the
                        // HttpCache folder under the app cache directory.
                        Cache cache = new Cache(new File(context.getCacheDir(), "HttpCache"), 1024 * 1024 * 10);
                        // Application interceptors run in the order they are added, so the logger
                        // sees the request after RequestInterceptor but before the common
                        // parameters are attached.
                        clientBuilder = new OkHttpClient.Builder()
                                .cache(cache)
                                .addInterceptor(new RequestInterceptor())
                                .addInterceptor(logging)
                                .addInterceptor(new HttpCommonParamInterceptor())
                                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                                .readTimeout(timeoutSeconds, TimeUnit.SECONDS);
                    }
                }
            }
            return this;
        }

        public HttpClientBuilder addNetworkInterceptor(final Interceptor interceptor) {
            requireNonNull(interceptor);
            // Must come after configureClient, which creates clientBuilder, and before baseUrl,
            // which builds the client from it.
            clientBuilder.addNetworkInterceptor(interceptor);
            return this;
        }

        public HttpClientBuilder baseUrl(final String baseUrl) {
            requireNonNull(baseUrl);
            client = clientBuilder.build();
            retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ApiConverterFactory.create())
                    .baseUrl(baseUrl)
                    //从上一行开始，模块的访问地址是BASE_URL + 内部@Url地址
                    .client(client)
                    .build();

            return this;
        }

        public void build() {
            getInstance().apply(this);
        }
    }
}
