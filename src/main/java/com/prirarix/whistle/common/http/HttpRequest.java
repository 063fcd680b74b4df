/*
 * Blocking HTTP transport: sendRequest form-encodes the params, sends them as the query (GET) or
 * the body (POST) through HttpURLConnection and returns the reply text, which parseJson turns into
 * the wanted type with HttpTask's Gson. Neither method throws: sendRequest records failures on the
 * ApiRequest and returns null, and parseJson falls back to the parse-error envelope.
 */
package com.prirarix.whistle.common.http;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import app.api.ApiRequest;
import app.api.ErrorJsonUtils;
import app.api.HttpTask;
import app.notice.util.AppLogger;

/**
 * The transport under HttpTask: sends one request and parses the reply text.
 */
public class HttpRequest {
    public static final String TAG = "HttpRequest";

    /**
     * The cloud-config address. Runs on a machine without it set the system property
     * "whistle.cloud" to the address of a local server, which then stands in for it.
     */
    public static final String CLOUD_URL = "https://service.example/cloudIn/index.php";

    public enum HttpMethod {
        GET,
        POST
    }

    /**
     * GET puts the params into the query, POST sends them form-encoded. Returns the reply text, or
     * null when the request failed; the failure is recorded in request.statusCode and
     * request.errorMessage.
     */
    public static String sendRequest(HashMap<String, String> params, String url, HttpMethod method, ApiRequest request) {
        HttpURLConnection connection = null;
        // Only URLs that start with CLOUD_URL are rewritten: the prefix is swapped for the
        // property value, and the path and query after it are kept.
        String cloud = System.getProperty("whistle.cloud");
        if (cloud != null && url.startsWith(CLOUD_URL)) {
            url = cloud + url.substring(CLOUD_URL.length());
        }
        try {
            // One encoded string serves as both the GET query and the POST body; if encode throws,
            // the catch below treats it as a failed request.
            String query = encode(params);
            if (method == HttpMethod.GET && !TextUtils.isEmpty(query)) {
                // Joins with "&" when the URL already has a query, so "index.php?m=a" plus "k=v"
                // becomes "index.php?m=a&k=v".
                url = url + (url.contains("?") ? "&" : "?") + query;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // A connect that takes over 15 s, or a read that waits over 30 s, throws and is
            // handled like any other exception.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(method.name());
            if (request != null && request.extraHeaders != null) {
                for (Map.Entry<String, String> header : request.extraHeaders.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // The method and the headers are all set before getOutputStream, because
            // HttpURLConnection rejects property changes once the connection is open.
            if (method == HttpMethod.POST) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            // Only 200 counts as success; any other status, 201 or 304 included, returns null with
            // the server's code and reason phrase stored on the request.
            if (code != HttpURLConnection.HTTP_OK) {
                if (request != null) {
                    request.statusCode = code;
                    request.errorMessage = connection.getResponseMessage();
                }
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // Decoding only after the whole body is in memory keeps multibyte UTF-8 characters
            // intact when they straddle an 8 KB chunk boundary.
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            AppLogger.error(TAG, url + "  " + e);
            if (request != null) {
                // Every exception, whether a timeout, a bad URL or an I/O error, is recorded as
                // status 404 with the exception's message.
                request.statusCode = 404;
                request.errorMessage = e.getMessage();
            }
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static String encode(HashMap<String, String> params) throws Exception {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            // Pairs come out in HashMap order, which is unspecified; a null value becomes empty,
            // so {"k": null} gives "k=", and spaces turn into "+".
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        return builder.toString();
    }

    /**
     * A null or empty reply gives null; a reply that isn't JSON of the given type gives the
     * parse-error envelope (405).
     */
    public static Object parseJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return HttpTask.gson.fromJson(json, type);
        } catch (Exception e) {
            AppLogger.error(TAG, "parse error: " + e);
            // The fallback is parsed with the same type, so the caller gets an object of the
            // expected class that carries the error envelope instead of an exception.
            return HttpTask.gson.fromJson(ErrorJsonUtils.parseErrorJson, type);
        }
    }
}
