/*
 * Once subscribed, sends a GET with no parameters to the app opening endpoint and emits the
 * DataObject of GetAllSchoolAppResultBean parsed with AllSchoolAppListTypeB's type. Execution goes
 * through AsyncExecutors, so subscribe returns before any item arrives, and only onNext is called.
 */
package app.api;

import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.Objects;

public final class AppOpeningObservable implements ObservableOnSubscribe<DataObject<GetAllSchoolAppResultBean>> {
    @Override
    public void subscribe(final ObservableEmitter<DataObject<GetAllSchoolAppResultBean>> emitter) throws Exception {
        ApiClient apiClient = ApiClient.getInstance();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public final void onResponse(ApiRequest apiRequest) {
                emitter.onNext((DataObject) apiRequest.data);
            }
        };
        Objects.requireNonNull(apiClient);
        // Empty map, because this endpoint is called with nothing beyond its path.
        HashMap<String, String> hashMap = new HashMap<>();
        ApiRequest request = new ApiRequest(400001,
                "m=app&a=opening", hashMap, callback,
                new AllSchoolAppListTypeB(apiClient).getType(),
                HttpRequest.HttpMethod.GET);
        AsyncExecutors.execute(request);
    }
}
