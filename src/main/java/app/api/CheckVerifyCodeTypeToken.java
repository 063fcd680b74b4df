/*
 * Gson TypeToken that keeps DataObject<CheckVerifyCodeResult> as a full generic type for getType()
 * callers.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.CheckVerifyCodeResult;
import com.prirarix.whistle.common.http.DataObject;

public class CheckVerifyCodeTypeToken extends TypeToken<DataObject<CheckVerifyCodeResult>> {
    public CheckVerifyCodeTypeToken(ApiClient apiClient) {}
}
