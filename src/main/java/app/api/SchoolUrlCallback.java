/*
 * Second step of a two-request chain. The first response carries a base URL string, and on success
 * this callback builds a getSchoolList GET against that host and gives it the wrapped callback, so
 * the caller ends up with the school list. On failure the first response goes straight to the
 * wrapped callback instead.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.GetSchoolListResultBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import app.text.TextHelper;

import java.lang.reflect.Type;
import java.util.HashMap;

public class SchoolUrlCallback extends ApiCallback {
    public final ApiClient apiClient;
    public final ResponseCallback callback;

    public SchoolUrlCallback(ApiClient apiClient, ResponseCallback callback) {
        this.apiClient = apiClient;
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(ApiRequest request) {
        DataObject<String> res = (DataObject<String>) request.data;
        if (res.isOk()) {
            String base = res.getData().trim();
            if (!base.contains("://")) {
                base = TextHelper.concatTwoStrings("https://", base);
            }
            final String baseUrl = base;
            // Query parameters: device is fixed to android, and version is the app's version name.
            final HashMap<String, String> params = TextHelper.singletonMap("device", "android");
            params.put("version", WhistleUtils.getVersionName(apiClient.app));
            final Type type = new TypeToken<DataObject<GetSchoolListResultBean>>() {}.getType();
            // Plain concatenation of the base URL, the service provider's config path and
            // "&a=getSchoolList", with no separator added.
            final String apiPath = TextHelper.newStringBuilder(baseUrl)
                    .append(apiClient.app.serviceProvider.getConfigPath())
                    .append("&a=getSchoolList")
                    .toString();
            ApiRequest schoolListRequest = new ApiRequest(100014, apiPath, params,
                    callback, type, HttpRequest.HttpMethod.GET, true);
            AsyncExecutors.execute(schoolListRequest);
        } else {
            callback.onResponse(request);
        }
    }
}
