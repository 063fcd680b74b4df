/*
 * Feeds the collected-cards reply into an RxJava stream. With skipRequest set it emits an empty
 * DataObject at once; otherwise it calls ApiClient.getCollectCards and emits the reply from the
 * callback.
 */
package app.api;

import com.prirarix.whistle.common.entity.CardListResultBean;
import com.prirarix.whistle.common.http.DataObject;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 获取"收藏的卡片"数据
 */
public final class CardListObservable implements ObservableOnSubscribe<DataObject<CardListResultBean>> {
    public final boolean skipRequest;
    /*构造器*/
    public CardListObservable(boolean skipRequest) {
        this.skipRequest = skipRequest;
    }

    @Override
    public void subscribe(final ObservableEmitter<DataObject<CardListResultBean>> emitter) throws Exception {
        // subscribe calls only onNext, never onComplete, on either path, so each subscription
        // yields at most one item.
        if (skipRequest) {
            emitter.onNext(new DataObject<CardListResultBean>()); //null data 表示跳过请求
            return;
        }
        ApiClient.getInstance().getCollectCards(new ApiCallback() {
            @Override
            public void onResponse(ApiRequest request) {
                // The unchecked cast only fails later, where a caller reads a data value of
                // another type.
                final DataObject<CardListResultBean> obj = (DataObject<CardListResultBean>) request.data;
                emitter.onNext(obj);
            }
        });
    }
}
