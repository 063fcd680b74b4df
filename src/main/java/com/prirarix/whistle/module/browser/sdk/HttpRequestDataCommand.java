/*
 * Makes an HTTP request for the page and returns the raw response body. execute reads the URL,
 * method, parameters and headers from the event. It builds an ApiRequest that skips result parsing
 * and keeps the URL as given, then hands it to AsyncExecutors. The shared callback later turns the
 * response into a success, or into a failure carrying the status code.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.HttpRequest;

import app.api.ApiCallback;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import browser.command.BrowserCommand;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestDataCommand extends BrowserCommand {

    /**
     * Static, so all instances share one counter; the finally block raises it after every execute,
     * even a failed one, e.g. 1 for the first call and 2 for the next.
     */
    private static int taskId = 1;

    //要请求的URL
    private static final String KEY_URL = "requestUrl";

    //请求方式，默认为GET
    private static final String KEY_METHOD = "methodName";

    //请求参数
    private static final String KEY_PARAMS = "requestParams";
    //JSON格式
    private static final String KEY_HEADERS = "headers";


    //返回的数据
    private static final String KEY_RESULT = "responseData";

    public HttpRequestDataCommand(BrowserProxy proxy, String cmdId, String cmdName) {
        super(proxy, cmdId, cmdName);
    }

    @Override
    public void execute(JSONObject eventParams) {
        try {
            if (eventParams.has(KEY_URL)) {
                String url = eventParams.getString(KEY_URL);

                // Only the exact string "POST" selects POST; anything else, including "post",
                // stays GET.
                HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
                if (eventParams.has(KEY_METHOD)) {
                    if ("POST".equals(eventParams.getString(KEY_METHOD))) {
                        method = HttpRequest.HttpMethod.POST;
                    }
                }

                // Always a non-null map, possibly empty; values go through getString, so a number
                // 5 becomes "5".
                HashMap<String, String> params = new HashMap<>();
                if (eventParams.has(KEY_PARAMS)) {
                    JSONObject json = eventParams.getJSONObject(KEY_PARAMS);
                    if (json != null) {
                        Iterator<String> keys = json.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            params.put(key, json.getString(key));
                        }
                    }
                }

                // Unlike params, headers stay null when the key is absent.
                HashMap<String, String> headers = null;
                if (eventParams.has(KEY_HEADERS)) {
                    JSONObject json = eventParams.getJSONObject(KEY_HEADERS);
                    if (json != null) {
                        headers = new HashMap<>();
                        Iterator<String> keys = json.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            headers.put(key, json.getString(key));
                        }
                    }
                }

                // A plain Object type is passed in; the body is read back in the callback through
                // r.data.toString().
                Type cls = new TypeToken<Object>() {
                }.getType();
                ApiRequest apiRequest = new ApiRequest(taskId, url, params, callback, cls, method,
                        url.startsWith("https://"));
                apiRequest.parseResult = false;
                apiRequest.rawUrl = true;
                apiRequest.extraHeaders = headers;


                // Runs asynchronously; execute returns before any response, and the callback sends
                // the answer.
                AsyncExecutors.execute(apiRequest);

            } else {
                // A missing URL fails with status code 0.
                sendFailedResult(0, "requestUrl not found");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // JSON errors, e.g. a requestParams value that is not an object, also fail with status
            // 0 and the exception message.
            sendFailedResult(0, "JSONException : " + e.getMessage());
        } finally {
            // Runs on every path, success or failure.
            taskId++;
        }
    }


    /**
     * One callback per command instance, so each response is answered under this command's cmdId.
     */
    public ApiCallback callback = new ApiCallback() {

        @Override
        public void onResponse(ApiRequest r) {
            // Only 200 counts as success; any other code, e.g. 404, is forwarded with the
            // request's errorMessage.
            if (r.statusCode == 200) {
                try {
                    JSONObject jo = new JSONObject();
                    String result = null;
                    // An empty body leaves result null, and JSONObject.put with a null value
                    // removes the key, so responseData is then absent.
                    if (!TextUtils.isEmpty(r.data.toString())) {
                        result = r.data.toString();
                    }
                    if (result != null) {
                        // Encoded twice, with spaces turned into %20 after the first pass: "a b"
                        // becomes "a+b", then "a%20b", then "a%2520b", so the page must decode
                        // twice.
                        result = URLEncoder.encode(URLEncoder.encode(result).replaceAll("\\+", "%20"));
                    }
                    jo.put(KEY_RESULT, result);

                    sendSucceedResult(jo);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendFailedResult(0, e.getClass().getName() + " : " + e.getMessage());
                }
            } else {
                sendFailedResult(r.statusCode, r.errorMessage);
            }
        }
    };

    /**
     * Overload that adds a status code, forwarded to the proxy with this command's cmdId and
     * cmdName.
     */
    public void sendFailedResult(int statusCode, String message) {
        this.proxy.sendFailedResult(this.cmdId, this.cmdName, statusCode, message);
    }
}
