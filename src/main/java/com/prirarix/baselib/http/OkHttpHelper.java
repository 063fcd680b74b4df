/*
 * Lazily creates a single OkHttpHelper. Its client sends every request through toCloud, then
 * applies a 15 s connect timeout and a 30 s read timeout. RetrofitHelper builds its client from
 * this one with newBuilder, so the interceptor and timeouts carry over.
 */
package com.prirarix.baselib.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the one OkHttpClient the Kotlin layer shares; timeouts are those of the Java transport
 * (HttpRequest).
 */
public class OkHttpHelper {
    private static OkHttpHelper instance;

    public final OkHttpClient httpClient = new OkHttpClient.Builder()
            .addInterceptor(OkHttpHelper::toCloud)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * As in HttpRequest: with the system property "whistle.cloud" set, a request to the cloud
     * config address (".../cloudIn/index.php") goes to that address instead.
     */
    public static Response toCloud(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String cloud = System.getProperty("whistle.cloud");
        String url = request.url().toString();
        // The marker and everything before it are replaced by the property's value. For example, a
        // url ending in /cloudIn/index.php?a=1 becomes the property value followed by ?a=1.
        int at = url.indexOf("/cloudIn/index.php");
        // Without the property, or for any other url, the request is passed on unchanged.
        if (cloud != null && at >= 0) {
            request = request.newBuilder().url(cloud + url.substring(at + "/cloudIn/index.php".length())).build();
        }
        return chain.proceed(request);
    }

    /**
     * synchronized, so two threads never create two instances and two clients.
     */
    public static synchronized OkHttpHelper getInstance() {
        if (instance == null) {
            instance = new OkHttpHelper();
        }
        return instance;
    }
}
