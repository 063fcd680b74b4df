/*
 * RxJava source that fetches the public key. Each subscription sends a GET request with empty
 * params through AsyncExecutors. The DataObject<KeyBean> parsed from the response is emitted once
 * the callback fires. No completion or error is signalled here, so subscribers get a single onNext
 * value per subscription.
 */
package app.api;

import com.prirarix.whistle.common.entity.KeyBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.lang.reflect.Type;
import java.util.HashMap;

public final class PubKeyObservable implements ObservableOnSubscribe<DataObject<KeyBean>> {

    @Override
    public void subscribe(final ObservableEmitter<DataObject<KeyBean>> emitter) throws Exception {
        ApiClient client = ApiClient.getInstance();
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(ApiRequest request) {
                DataObject<KeyBean> response = (DataObject<KeyBean>) request.data;
                emitter.onNext(response);
            }
        };
        HashMap<String, String> params = new HashMap<>();
        // The type token makes the response parse into DataObject<KeyBean> before the callback
        // casts request.data.
        Type type = new KeyTypeToken(client).getType();
        AsyncExecutors.execute(new ApiRequest(500022, "m=confInfo&a=getPubKey", params, callback, type,
                HttpRequest.HttpMethod.GET));
    }

}
