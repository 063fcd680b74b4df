/*
 * Performs a user login as a POST request once subscribed and emits the parsed DataObject of
 * UserLoginResult. The constructor captures the credentials and device details. subscribe turns
 * them into form parameters, adds a JSON string of device info filled in by StatisticClient, and
 * hands the request to AsyncExecutors. The callback only forwards each response to onNext.
 */
package app.api;

import com.prirarix.whistle.common.entity.UserLoginResult;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.http.StatisticClient;
import com.prirarix.whistle.common.utils.WhistleUtils;
import app.text.TextHelper;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Objects;

public final class LoginObservable implements ObservableOnSubscribe<DataObject<UserLoginResult>> {
    public final String clientId;
    public final String deviceType;
    public final String password;
    public final String studentNumber;
    public final String verifyImageCode;

    public LoginObservable(String studentNumber, String password, String clientId, String deviceType, String verifyImageCode) {
        this.studentNumber = studentNumber;
        this.password = password;
        this.clientId = clientId;
        this.deviceType = deviceType;
        this.verifyImageCode = verifyImageCode;
    }

    @Override
    public void subscribe(final ObservableEmitter<DataObject<UserLoginResult>> emitter) throws Exception {
        ApiClient apiClient = ApiClient.getInstance();
        String number = this.studentNumber;
        String pass = this.password;
        String client = this.clientId;
        String device = this.deviceType;
        String imageCode = this.verifyImageCode;
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public final void onResponse(ApiRequest apiRequest) {
                emitter.onNext((DataObject) apiRequest.data);
            }
        };
        Objects.requireNonNull(apiClient);
        // Keys are sent verbatim, so each one, verfiy_image_code included, must match the field
        // names the server reads.
        HashMap<String, String> params = TextHelper.mapOfTwoPairs("student_number", number, "password", pass);
        params.put("client_id", client);
        params.put("device_type", device);
        params.put("verfiy_image_code", imageCode);
        // en_type is always sent as the literal "1", whatever the inputs.
        params.put("en_type", "1");
        // A separate map is filled by StatisticClient.addDeviceInfo, then serialised with the
        // shared Gson into the single optfun string parameter.
        HashMap<String, String> optfun = new HashMap<>();
        StatisticClient.addDeviceInfo(optfun);
        params.put("optfun", WhistleUtils.gson.toJson(optfun));
        // This type tells the executor to parse the reply into DataObject<UserLoginResult>, which
        // is what the callback's cast expects.
        Type loginResult = new UserLoginResultToken(apiClient).getType();
        ApiRequest request = new ApiRequest(100000,
                "m=user&a=userLogin", params, callback,
                loginResult, HttpRequest.HttpMethod.POST);
        AsyncExecutors.execute(request);
    }
}
