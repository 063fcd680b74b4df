/*
 * Searches school apps by id under the fixed filter "opening" when an RxJava observer subscribes.
 * The ApiClient reply is cast to DataObject<GetAllSchoolAppResultBean> and emitted through the
 * emitter.
 */
package app.api;

import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import com.prirarix.whistle.common.http.DataObject;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class SchoolAppSubscriber implements ObservableOnSubscribe<DataObject<GetAllSchoolAppResultBean>> {
    public final String appId;

    public SchoolAppSubscriber(String appId) {
        this.appId = appId;
    }
    @Override
    public void subscribe(final ObservableEmitter<DataObject<GetAllSchoolAppResultBean>> emitter) throws Exception {
        // The reply is emitted as is, failures included, and this code never calls onComplete.
        ApiClient.getInstance().searchApps(appId, "opening", new ApiCallback() {
            @Override
            public void onResponse(ApiRequest request) {
                DataObject<GetAllSchoolAppResultBean> result = (DataObject<GetAllSchoolAppResultBean>) request.data;
                emitter.onNext(result);
            }
        });
    }
}
