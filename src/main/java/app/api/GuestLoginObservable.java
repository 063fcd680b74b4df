package app.api;

import i.a.m_2;
import i.a.n_2;

/**
 * Fetches the config, then always emits "0", whatever the response.
 */
public final class GuestLoginObservable implements n_2<Object> {
    @Override
    public void subscribe(final m_2<Object> emitter) throws Exception {
        ApiClient.getInstance().getConfig(new ResponseCallback() {
            @Override
            public void onResponse(ApiRequest request) {
                emitter.onNext("0");
            }
        });
    }
}
