/*
 * Holds one API call from request to reply: callers fill in the path, the query params or body,
 * the HTTP method, the Gson target type and the callback. HttpTask later writes the parsed reply
 * into data, and any failure into statusCode and errorMessage, before handing the same object back
 * to the callback. Instances order themselves by apiCode.
 */
package app.api;

import com.prirarix.whistle.common.http.HttpRequest;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ApiRequest implements Comparable {
    public int apiCode;
    public String apiPath;
    public String body;
    public Object data;
    public HashMap<String, String> params;
    public ResponseCallback callback;
    public String tag;
    public HttpRequest.HttpMethod method;
    public Type responseType;
    /**
     * When true, HttpTask sends apiPath exactly as given, without the common params or CloudUrls
     * resolution.
     */
    public boolean rawUrl = false;
    public boolean isHttps;
    /**
     * Passed to CloudUrls.resolveUrl when HttpTask builds the URL.
     */
    public boolean sign;
    public boolean useCache = true;
    /**
     * When false, a GET leaves the raw response text in data instead of parsing it.
     */
    public boolean parseResult = true;
    public HashMap<String, String> extraHeaders = null;

    /**
     * Starts at 200; HttpTask overwrites it with an error code only while it still holds 200, so
     * an earlier failure code is kept.
     */
    public int statusCode = 200;
    public String errorMessage;

    public ApiRequest(int apiCode, String apiPath, String body, ResponseCallback callback, Type responseType) {
        this.apiCode = apiCode;
        this.apiPath = apiPath;
        this.body = body;
        this.callback = callback;
        this.responseType = null;
    }

    public ApiRequest(int apiCode, String apiPath, HashMap<String, String> params, ResponseCallback callback, Type responseType, HttpRequest.HttpMethod method, boolean sign) {
        this.apiCode = apiCode;
        this.apiPath = apiPath;
        this.params = params;
        this.callback = callback;
        this.responseType = responseType;
        this.method = method;
        this.sign = sign;
    }

    public ApiRequest() {
    }

    public ApiRequest(String tag) {
        this.tag = tag;
    }

    /**
     * Same as the constructor that takes sign, with sign set to true.
     */
    public ApiRequest(int apiCode, String apiPath, HashMap<String, String> params, ResponseCallback callback, Type responseType, HttpRequest.HttpMethod method) {
        this.apiCode = apiCode;
        this.apiPath = apiPath;
        this.params = params;
        this.callback = callback;
        this.responseType = responseType;
        this.method = method;
        this.sign = true;
    }

    public ApiRequest(int apiCode, String apiPath, String body, HashMap<String, String> params, ResponseCallback callback, Type responseType) {
        this.apiCode = apiCode;
        this.apiPath = apiPath;
        this.body = body;
        this.params = params;
        this.callback = callback;
        this.responseType = null;
    }

    /**
     * Example: this.apiCode 100 against 200 gives -1, so the lower code sorts first.
     */
    @Override
    public int compareTo(Object obj) {
        // 按 apiCode 升序排列
        return ((ApiRequest)obj).apiCode == this.apiCode ? 0 : ((ApiRequest)obj).apiCode > this.apiCode ? -1 : 1;
    }
}
