/*
 * Feeds the tips list reply into an RxJava stream. With skipRequest set it emits an empty
 * DataObject at once. Otherwise it reads the stored close time and sends it as begin_time in a GET
 * through AsyncExecutors. It emits the request's data when the callback fires.
 */
package app.api;

import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.module.mainpage.model.TipsResult;

import java.lang.reflect.Type;
import java.util.HashMap;

import app.database.LocalPrefs;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 获取提示列表，begin_time 取本地存储的上次关闭时间，默认为当前时间
 *
 */
public final class TipsObservable implements ObservableOnSubscribe<DataObject<TipsResult>> {
    public final boolean skipRequest;

    /*构造器*/
    public TipsObservable(boolean skipRequest) {
        this.skipRequest = skipRequest;
    }

    @Override
    public void subscribe(final ObservableEmitter<DataObject<TipsResult>> emitter) throws Exception {
        if (skipRequest) {
            emitter.onNext(new DataObject<TipsResult>()); //null data 表示跳过请求
            return;
        }
        ApiClient apiClient = ApiClient.getInstance();
        // The callback gets the same ApiRequest back and forwards its data; onComplete is not
        // called.
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResponse(ApiRequest request) {
                final DataObject<TipsResult> obj = (DataObject<TipsResult>) request.data;
                emitter.onNext(obj);

            }
        };
        // The default is in seconds: integer division drops the milliseconds, so 12345678 ms
        // becomes 12345. The stored value must therefore also be in seconds.
        long closeTime = LocalPrefs.getLong2("sp_key_main_tips_close_time", System.currentTimeMillis() / 1000L);
        HashMap<String, String> map = new HashMap<>();
        // The map holds strings only, so the long is turned into its decimal text.
        map.put("begin_time", "" + closeTime);
        Type type = new TipsResultType(apiClient).getType();
        // The request carries code 500008, the action string, the reply type from TipsResultType,
        // and GET. It runs asynchronously, so subscribe returns before anything is emitted.
        AsyncExecutors.execute(new ApiRequest(500008, "m=confInfo&a=tipsList", map, callback, type, HttpRequest.HttpMethod.GET));
    }
}
