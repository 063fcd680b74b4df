package com.prirarix.baselib.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient the Kotlin layer shares; timeouts are those of the Java transport
 * (HttpRequest).
 */
public class OkHttpHelper {
    private static OkHttpHelper instance;

    public final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static synchronized OkHttpHelper getInstance() {
        if (instance == null) {
            instance = new OkHttpHelper();
        }
        return instance;
    }
}
