/*
 * Builds small JSON error payloads that pair an errcode with an errmsg. Some are precomputed as
 * string constants, with text taken from string resources.
 */
package app.api;

import androidx.annotation.StringRes;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;

import app.notice.util.CommonUtils;
import org.json.JSONObject;

public class ErrorJsonUtils {
    /**
     * Each constant is built once when the class loads, so its message text is fixed in the locale
     * active at that moment.
     */
    public static final String networkErrorJson = errorJsonFromRes(404, R.string.network_Unavailable);
    public static final String serviceUnavailableJson
            = errorJsonFromRes(408, R.string.service_unavailable_wording);
    public static final String parseErrorJson = errorJsonFromRes(405, R.string.error_parse_data);
    public static final String noDataJson = buildErrorJson(2020, "");

    static {
        buildErrorJson(2021, "");
    }

    public static String errorJsonFromRes(int code, @StringRes int resId) {
        return buildErrorJson(code, WhistleApplication.instance.getString(resId));
    }

    /**
     * Both keys are written through CommonUtils.putObjectToJson, and the object is returned as its
     * JSON text.
     */
    public static String buildErrorJson(int code, String msg) {
        JSONObject jsonObject = new JSONObject();
        CommonUtils.putObjectToJson(jsonObject, "errcode", code);
        CommonUtils.putObjectToJson(jsonObject, "errmsg", msg);
        return jsonObject.toString();
    }

}
