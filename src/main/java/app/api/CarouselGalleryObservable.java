/*
 * Feeds the carousel gallery reply into an RxJava stream. With skipRequest set it emits an empty
 * DataObject at once. Otherwise it builds an ApiRequest itself, runs it through AsyncExecutors,
 * and emits the request's data when the callback fires.
 */
package app.api;

import com.prirarix.whistle.common.entity.GetCarouselGalleryResultBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;

import java.lang.reflect.Type;
import java.util.HashMap;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 获取走马灯数据
 *
 */
public final class CarouselGalleryObservable implements ObservableOnSubscribe<DataObject<GetCarouselGalleryResultBean>> {
    public final boolean skipRequest;
    /*构造器*/
    public CarouselGalleryObservable(boolean skipRequest) {
        this.skipRequest = skipRequest;
    }

    @Override
    public void subscribe(final ObservableEmitter<DataObject<GetCarouselGalleryResultBean>> emitter) throws Exception {
        if (skipRequest) {
            emitter.onNext(new DataObject<GetCarouselGalleryResultBean>()); //null data 表示跳过请求
            return;
        }
        ApiClient apiClient = ApiClient.getInstance();
        // The callback gets the same ApiRequest back and forwards its data through the emitter.
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResponse(ApiRequest request) {
                final DataObject<GetCarouselGalleryResultBean> obj = (DataObject<GetCarouselGalleryResultBean>) request.data;
                emitter.onNext(obj);
            }
        };
        // The parameter map is empty, so only the action string in the path goes with this GET.
        HashMap<String, String> map = new HashMap<>();
        // The type from CarouselGalleryTypeToken goes with the request as the reply type used to
        // decode data.
        Type type = new CarouselGalleryTypeToken(apiClient).getType();
        // The request carries code 400010, the action string, the parameters, the callback, the
        // reply type and GET. It runs asynchronously, so subscribe returns before any item is
        // emitted.
        AsyncExecutors.execute(new ApiRequest(400010, "m=orginfo&a=getGallery", map, callback, type, HttpRequest.HttpMethod.GET));
    }
}
