/*
 * Sends the stored auth data to the app-auth check endpoint as a GET request once subscribed, and
 * emits the DataObject of string list that the response is parsed into. The request runs through
 * AsyncExecutors, so subscribe returns before anything is emitted. The callback only calls onNext,
 * once per response.
 */
package app.api;

import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import app.text.TextHelper;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public final class AppAuthObservable implements ObservableOnSubscribe<DataObject<List<String>>> {
    public final String authData;

    public AppAuthObservable(String authData) {
        this.authData = authData;
    }

    @Override
    public void subscribe(final ObservableEmitter<DataObject<List<String>>> emitter) throws Exception {
        ApiClient apiClient = ApiClient.getInstance();
        String data = this.authData;
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public final void onResponse(ApiRequest apiRequest) {
                // Unchecked cast: data holds whatever the executor parsed the reply into, using
                // the StringListResultType token passed to ApiRequest below.
                emitter.onNext((DataObject) apiRequest.data);
            }
        };
        Objects.requireNonNull(apiClient);
        HashMap<String, String> params = TextHelper.singletonMap("data", data);
        ApiRequest request = new ApiRequest(500007,
                "m=app&a=checkAppAuth", params, callback,
                new StringListResultType(apiClient).getType(),
                HttpRequest.HttpMethod.GET);
        AsyncExecutors.execute(request);
    }
}
