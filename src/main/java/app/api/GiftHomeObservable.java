/*
 * Feeds the store home-page reply into an RxJava stream. With skipRequest set it emits an empty
 * DataObject at once; otherwise it calls ApiClient.getScore and emits the reply from the callback.
 */
package app.api;

import com.prirarix.whistle.common.entity.GiftHomeBean;
import com.prirarix.whistle.common.http.DataObject;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 获取商城首页数据
 *
 */
public final class GiftHomeObservable implements ObservableOnSubscribe<DataObject<GiftHomeBean>> {
    public final boolean skipRequest;

    /*构造器*/
    public GiftHomeObservable(boolean skipRequest) {
        this.skipRequest = skipRequest;
    }

    @Override
    public void subscribe(final ObservableEmitter<DataObject<GiftHomeBean>> emitter) throws Exception {
        if (skipRequest) {
            emitter.onNext(new DataObject<GiftHomeBean>()); //null data 表示跳过请求
            return;
        }
        // The emission happens later, in the callback; onComplete is not called on either path.
        ApiClient.getInstance().getScore(new ApiCallback() {
            @Override
            public void onResponse(ApiRequest request) {
                // The unchecked cast only fails where a caller reads data of another type.
                final DataObject<GiftHomeBean> obj = (DataObject<GiftHomeBean>) request.data;
                emitter.onNext(obj);
            }
        });
    }
}
