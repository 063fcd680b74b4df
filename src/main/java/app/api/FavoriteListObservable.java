/*
 * Emits one favorites DataObject per subscription. When skipFetch is true it emits an empty one;
 * otherwise it emits whatever ApiClient.getFavoriteList delivers for the arguments 0 and 999999.
 */
package app.api;

import com.prirarix.whistle.common.entity.GetAllFavoriteResultBean;
import com.prirarix.whistle.common.http.DataObject;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class FavoriteListObservable implements ObservableOnSubscribe<DataObject<GetAllFavoriteResultBean>> {
    public final boolean skipFetch;

    public FavoriteListObservable(boolean skipFetch) {
        this.skipFetch = skipFetch;
    }

    @Override
    public void subscribe(final ObservableEmitter<DataObject<GetAllFavoriteResultBean>> emitter) throws Exception {
        if (skipFetch) {
            // Emitted synchronously, so subscribers get a default DataObject without any network
            // call.
            emitter.onNext(new DataObject<>());
        } else {
            ApiClient.getInstance().getFavoriteList(0, 999999, new ApiCallback() {
                @Override
                public final void onResponse(ApiRequest apiRequest) {
                    emitter.onNext((DataObject) apiRequest.data);
                }
            });
        }
    }
}
