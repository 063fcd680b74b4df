/*
 * Runs one ApiRequest on a worker thread and delivers it to its callback on the main thread. run
 * first checks the stored downgrade list and answers matching paths with a canned no-data reply.
 * Otherwise it reports a network error when offline, or sends the request through HttpRequest and
 * parses the reply into request.responseType. The result is stored in request.data, and most
 * replies are checked for session-kick codes, which go to SessionKickHandler instead of the
 * callback.
 */
package app.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.HashMap;
import java.util.List;

import app.database.LocalPrefs;
import app.inject.SessionKickHandler;
import app.notice.util.AppLogger;
import app.notice.util.ChatConstants;
import app.notice.util.CommonUtils;
import app.util2.GsonUtils;

public class HttpTask implements Runnable {
    public static final String TAG = HttpTask.class.getSimpleName();
    /**
     * Shared parser for fallback replies; date fields are read in the form yyyy-MM-dd HH:mm:ss.
     */
    public static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    public Object result;
    public String requestUrl;
    public WhistleApplication app;
    public ApiRequest request;

    public HttpTask(ApiRequest request) {
        this.request = request;
        this.app = WhistleApplication.instance2;
    }

    /**
     * Adds the common query params to the caller's map in place and returns that same map.
     * device_type, language, app_version and package_name always overwrite what is there; the
     * other keys are added only when absent. For example, a caller passing city_id 3 keeps it,
     * while one without city_id gets 10.
     */
    public static HashMap<String, String> addCommonParams(HashMap<String, String> params) {
        params.put("device_type", "android");
        params.put("language", WhistleApplication.instance2.language);
        params.put("app_version", WhistleUtils.getVersionName(WhistleApplication.instance2));
        params.put("package_name", WhistleUtils.getAppPackageName(WhistleApplication.instance2));
        if (!params.containsKey("aid") && !TextUtils.isEmpty(WhistleApplication.instance2.getAppKey())) {
            params.put("aid", WhistleApplication.instance2.getAppKey());
        }
        if (!params.containsKey("city_id")) {
            params.put("city_id", "10");
        }
        if (!params.containsKey("platform")) {
            params.put("platform", "android");
        }
        // A failure while reading the app id is printed, and only the school param is left out.
        try {
            String appId = WhistleApplication.instance2.getAppId();
            if (!params.containsKey("school") && !TextUtils.isEmpty(appId)) {
                params.put("school", appId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!params.containsKey("verify") && !TextUtils.isEmpty(WhistleApplication.instance2.getBaseUrl())) {
            params.put("verify", WhistleApplication.instance2.getBaseUrl());
        }
        // The identity is added only when the current user is a different object from the default
        // user, not merely an equal one.
        if (!params.containsKey("identity") && WhistleApplication.instance2.getCurrentUser() != UserBean.getDefaultUser()) {
            params.put("identity", WhistleApplication.instance2.getCurrentUser().getIdentity());
        }
        return params;
    }

    /**
     * Builds the result for a request that was not sent; with no responseType, the result is the
     * JSON string itself rather than a parsed object. A status still at 200 becomes 404 with a
     * network message, while a code set earlier is kept.
     */
    public final void parseResponse(String response) {
        if (this.request.responseType == null) {
            this.result = ErrorJsonUtils.networkErrorJson;
        } else {
            this.result = gson.fromJson(response, this.request.responseType);
        }

        if (this.request.statusCode == 200) {
            this.request.statusCode = 404;
            this.request.errorMessage = "Network unavailable";
        }

        this.request.data = this.result;
    }

    /**
     * The callback and its cancelled flag are read when the posted task runs, so a cancel between
     * posting and running suppresses the call. No session-kick check is done on this path.
     */
    public final void callbackOnMainThread() {
        AsyncExecutors.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ResponseCallback callback = HttpTask.this.request.callback;
                if (callback != null && !callback.cancelled) {
                    callback.onResponse(HttpTask.this.request);
                }
            }
        });
    }

    @Override
    public void run() {
        boolean isApiDownGrade = false;

        List<String> unReleaseApiList = PendingNameRegistry.names;
        // 判断请求的接口是否已被降级
        String downGradeApiJson = LocalPrefs.getString2("sp_service_hystrix_api_list", "");
        if (!TextUtils.isEmpty(downGradeApiJson)) {
            List<String> downGradeApiList = (List<String>) GsonUtils.fromJsonType(downGradeApiJson, new StringListType().getType());
            if (!CommonUtils.isListNullOrEmpty(downGradeApiList)) {
                String requestUrl = this.request.apiPath;
                if (!TextUtils.isEmpty(requestUrl)) {
                    // A path matches an entry either exactly or by containing it, so an entry
                    // m=notice downgrades m=notice&a=getRecvMsgList.
                    isApiDownGrade = downGradeApiList.contains(requestUrl);
                    if (!isApiDownGrade) {
                        for (String downGradeApi : downGradeApiList) {
                            if (requestUrl.contains(downGradeApi)) {
                                isApiDownGrade = true;
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Downgraded requests get the canned no-data reply and are delivered without the
        // session-kick check.
        if (isApiDownGrade) {
            parseResponse(ErrorJsonUtils.noDataJson);
            callbackOnMainThread();
            AppLogger.debug(TAG, this.request.apiPath + "   api is downGrade");
            return;
        }
        // When offline nothing is sent, but the network-error reply still goes through the
        // session-kick branch below.
        if (!WhistleUtils.isNetworkAvailable(this.app)) {
            parseResponse(ErrorJsonUtils.networkErrorJson);
        } else {
            // Request code 100019 also sends app_ip, resolved from the cloud config's app URL and
            // written into the request's own params map.
            if(this.request.apiCode == 100019) {
                HashMap<String, String> params = this.request.params;
                String appIp = ChatConstants.resolveIp(this.app.cloudConfig.getApp_url());
                params.put("app_ip",appIp);
            }
            // Only GET and POST send anything; for any other method the result stays null, and the
            // fallback below fills it in.
            switch (this.request.method) {
                case GET:
                    if (this.request.rawUrl) {
                        this.requestUrl = HttpRequest.sendRequest(this.request.params, this.request.apiPath, HttpRequest.HttpMethod.GET, this.request);
                    } else {
                        HashMap<String, String> params = addCommonParams(this.request.params);
                        String apiUrl = CloudUrls.resolveUrl(this.request.apiPath, this.request.sign);
                        this.requestUrl = HttpRequest.sendRequest(params, apiUrl, HttpRequest.HttpMethod.GET, this.request);
                    }
                    if (this.request.parseResult) {
                        this.result = HttpRequest.parseJson(this.requestUrl, this.request.responseType);
                    } else {
                        this.result = this.requestUrl;
                    }
                    break;
                case POST:
                    if (this.request.rawUrl) {
                        this.requestUrl = HttpRequest.sendRequest(this.request.params, this.request.apiPath, HttpRequest.HttpMethod.POST, this.request);
                        // A rawUrl POST is never parsed; its result is the raw response text.
                        this.result = this.requestUrl;
                    } else {
                        HashMap<String, String> params = addCommonParams(this.request.params);
                        String apiUrl = CloudUrls.resolveUrl(this.request.apiPath, this.request.sign);
                        this.requestUrl = HttpRequest.sendRequest(params, apiUrl, HttpRequest.HttpMethod.POST, this.request);
                        this.result = HttpRequest.parseJson(this.requestUrl, this.request.responseType);
                    }
            }
            // A missing result is replaced by the parsed network-error reply, so the callback gets
            // an error object rather than null; a status of 200 becomes 0, and other codes are
            // kept.
            if (this.result == null) {
                this.result = gson.fromJson(ErrorJsonUtils.networkErrorJson, this.request.responseType);
                if (this.request.statusCode == 200) {
                    this.request.statusCode = 0;
                    this.request.errorMessage = "response is null";
                }
            }
            this.request.data = this.result;
        }

        // rawUrl results can be plain strings, which the DataObject cast in the other branch could
        // not take.
        if (this.request.rawUrl || this.request.apiCode == 100015 || this.request.apiCode == 400112) {
            // 以下两个接口不判断是否有登录冲突
            callbackOnMainThread();
        } else {
            AsyncExecutors.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Every other reply is read as a DataObject, and any nonzero status is logged.
                    DataObject dataObject = (DataObject) HttpTask.this.result;
                    int errorCode = dataObject.getStatus();
                    if (errorCode != 0) {
                        AppLogger.debug(TAG, "HttpTaskPool.mHandler.post---errorCode: " + errorCode + "--errorMsg: " + dataObject.getMsg());
                    }
                    // Session-kick codes are mapped to a kick-off status and handed to
                    // SessionKickHandler, and the callback is not called. 11001 gives 10004, 11002
                    // gives 10002, 11005 gives 10005, 10000 gives 10003, and 10001 stays 10001.
                    if (errorCode == 10000 || errorCode == 10001 || errorCode == 11001 || errorCode == 11002 || errorCode == 11005) {
                        int status = 0;
                        switch (errorCode) {
                            case 11001:
                                status = 10004;
                                break;
                            case 11002:
                                status = 10002;
                                break;
                            case 11005:
                                status = 10005;
                                break;
                            case 10000:
                                status = 10003;
                                break;
                            case 10001:
                                status = 10001;
                                break;
                            default:
                                status = 123456;
                                break;
                        }
                        SessionKickHandler.handleKickOff(status);
                        return;
                    }
                    // All other replies reach the callback unless it has been cancelled by the
                    // time this runs.
                    ResponseCallback responseCallback = HttpTask.this.request.callback;
                    if (responseCallback != null && !responseCallback.cancelled) {
                        responseCallback.onResponse(HttpTask.this.request);
                    }
                }
            });
        }
    }
}
