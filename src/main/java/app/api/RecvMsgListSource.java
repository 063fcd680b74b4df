/*
 * Requests the full received-message list, with msg_type set to all, and emits the parsed reply as
 * one item. The request goes through AsyncExecutors with API code 500017 and is signed, since the
 * six-argument ApiRequest constructor sets sign to true. The reply is parsed with the type from
 * NoticeBaseAltTypeToken and emitted from the callback whatever its status.
 */
package app.api;

import com.prirarix.whistle.common.entity.NoticeBaseBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;

import java.lang.reflect.Type;
import java.util.HashMap;

import app.text.TextHelper;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class RecvMsgListSource implements ObservableOnSubscribe<DataObject<NoticeBaseBean>> {
    @Override
    public void subscribe(final ObservableEmitter<DataObject<NoticeBaseBean>> emitter) throws Exception {
        ApiClient apiClient = ApiClient.getInstance();
        ResponseCallback callback  =  new ResponseCallback() {
            @Override
            public void onResponse(ApiRequest request) {
                DataObject<NoticeBaseBean> dataObject = (DataObject<NoticeBaseBean>) request.data;
                emitter.onNext(dataObject);
            }
        };

        HashMap<String, String> params = TextHelper.singletonMap("msg_type", "all");
        Type responseType = new NoticeBaseAltTypeToken(apiClient).getType();
        ApiRequest apiRequest = new ApiRequest(500017, "m=notice&a=getRecvMsgList", params, callback, responseType, HttpRequest.HttpMethod.GET);
        AsyncExecutors.execute(apiRequest);
    }
}
