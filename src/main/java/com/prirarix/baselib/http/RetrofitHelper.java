/*
 * getRetrofit returns a Retrofit bound to the current main server from the cloud config. It
 * rebuilds whenever that value differs from mainServer, the server the cached instance was built
 * for. The client extends the shared OkHttpHelper client with an interceptor that adds HttpTask's
 * common query parameters to requests under the base url, parses replies with the app's Gson, and
 * returns RxJava 2 types. Callers should fetch services from getRetrofit rather than keep an old
 * instance, or they stay on the former server.
 */
package com.prirarix.baselib.http;

import com.prirarix.whistle.common.app.WhistleApplication;

import java.util.HashMap;
import java.util.Map;

import app.api.HttpTask;
import app.util2.GsonUtils;
import okhttp3.HttpUrl;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the school's main server, the cloud config's url_main_server that the Java layer
 * (CloudUrls) sends its "?m=..&a=.." requests to. Built on first use, and again once the main
 * server has changed.
 */
public class RetrofitHelper {
    public static final RetrofitHelper instance = new RetrofitHelper();

    private Retrofit retrofit;
    private String mainServer;

    /**
     * synchronized, so mainServer and retrofit are checked and replaced together.
     */
    public synchronized Retrofit getRetrofit() {
        String server = WhistleApplication.instance.cloudConfig.getUrl_main_server();
        // Compared by value, so a config that returns the same server string keeps the cached
        // instance.
        if (retrofit == null || !server.equals(mainServer)) {
            mainServer = server;
            // Retrofit needs a base ending in "/"; "?m=..&a=.." paths then resolve to
            // ".../index.php/?m=..&a=..".
            final String baseUrl = server.endsWith("/") ? server : server + "/";
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(OkHttpHelper.getInstance().httpClient.newBuilder()
                            .addInterceptor(chain -> {
                                Request request = chain.request();
                                HttpUrl url = request.url();
                                // Absolute urls (@Url to other servers) go out as they are.
                                if (!url.toString().startsWith(baseUrl)) {
                                    return chain.proceed(request);
                                }
                                // The same common params the Java layer adds (HttpTask), the call's own
                                // values kept where HttpTask keeps them.
                                HashMap<String, String> params = new HashMap<>();
                                // Collects the call's query parameters by name. A name given twice
                                // keeps only its first value, since queryParameter returns the
                                // first.
                                for (String name : url.queryParameterNames()) {
                                    params.put(name, url.queryParameter(name));
                                }
                                HttpUrl.Builder builder = url.newBuilder();
                                // setQueryParameter replaces every value of a name, so each name
                                // appears once in the final url.
                                for (Map.Entry<String, String> param : HttpTask.addCommonParams(params).entrySet()) {
                                    builder.setQueryParameter(param.getKey(), param.getValue());
                                }
                                // Only the url changes; method, headers and body go on as they
                                // were built.
                                return chain.proceed(request.newBuilder().url(builder.build()).build());
                            })
                            .build())
                    .addConverterFactory(GsonConverterFactory.create(GsonUtils.gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
