/*
 * Sends the uncollect-card POST and feeds its reply into an RxJava stream. There is no skip flag,
 * so every subscribe sends a request. The reply is decoded with the CardListType token and emitted
 * from the callback.
 */
package app.api;

import com.prirarix.whistle.common.entity.CardListResultBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;

import java.lang.reflect.Type;
import java.util.HashMap;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 删除"收藏的卡片"数据
 */
public final class UncollectCardObservable implements ObservableOnSubscribe<DataObject<CardListResultBean>> {


    /**构造器
     */
    public UncollectCardObservable() {
    }

    @Override
    public void subscribe(final ObservableEmitter<DataObject<CardListResultBean>> emitter) throws Exception {
        ApiClient apiClient = ApiClient.getInstance();
        // The callback gets the same ApiRequest back and forwards its data; onComplete is not
        // called.
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResponse(ApiRequest request) {
                final DataObject<CardListResultBean> obj = (DataObject<CardListResultBean>) request.data;
                emitter.onNext(obj);
            }
        };
        // The parameter map is empty, so only the action string goes with this POST.
        HashMap<String, String> map = new HashMap<>();
        Type type = new CardListType(apiClient).getType();
        // The request carries code 400043 and runs asynchronously, so subscribe returns before the
        // reply is emitted.
        AsyncExecutors.execute(new ApiRequest(400043, "m=app&a=uncollectCard", map, callback, type, HttpRequest.HttpMethod.POST));
    }
}
