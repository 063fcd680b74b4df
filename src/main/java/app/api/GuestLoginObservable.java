/*
 * Once subscribed, requests the config through ApiClient and emits the string "0" when the
 * response arrives, whatever the response holds.
 */
package app.api;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class GuestLoginObservable implements ObservableOnSubscribe<Object> {
    @Override
    public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
        ApiClient.getInstance().getConfig(new ApiCallback() {
            @Override
            public void onResponse(ApiRequest request) {
                emitter.onNext("0");
            }
        });
    }
}
