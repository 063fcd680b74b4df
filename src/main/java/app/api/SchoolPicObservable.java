/*
 * Feeds the school picture reply for one school into an RxJava stream. With skipRequest set it
 * emits an empty DataObject at once. Otherwise it sends schoolId in a GET through AsyncExecutors
 * and emits the request's data when the callback fires.
 */
package app.api;

import com.prirarix.whistle.common.entity.SchoolPicBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;

import java.lang.reflect.Type;
import java.util.HashMap;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import app.text.TextHelper;

/**
 * 获取 大学配图 信息
 *
 */
public final class SchoolPicObservable implements ObservableOnSubscribe<DataObject<SchoolPicBean>> {
    public final boolean skipRequest;
    /**
     * Sent as the aid parameter and read only on the network path; a skipped subscribe ignores it.
     */
    public final String schoolId;

    /*构造器*/
    public SchoolPicObservable(boolean skipRequest, String schoolId) {
        this.skipRequest = skipRequest;
        this.schoolId = schoolId;
    }

    @Override
    public void subscribe(final ObservableEmitter<DataObject<SchoolPicBean>> emitter) throws Exception {
        if (skipRequest) {
            emitter.onNext(new DataObject<SchoolPicBean>()); //null data 表示跳过请求
            return;
        }
        ApiClient apiClient = ApiClient.getInstance();
        // The callback gets the same ApiRequest back and forwards its data through the emitter.
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResponse(ApiRequest request) {
                final DataObject<SchoolPicBean> obj = (DataObject<SchoolPicBean>) request.data;
                emitter.onNext(obj);
            }
        };
        // The map holds one entry, aid mapped to schoolId; the raw HashMap type drops the generic
        // check.
        HashMap map = TextHelper.singletonMap("aid", schoolId);
        // The type from SchoolPicTypeToken goes with the request as the reply type used to decode
        // data.
        Type type = new SchoolPicTypeToken(apiClient).getType();
        // The request carries code 400010's sibling code 100020 with the action string and GET. It
        // runs asynchronously, so subscribe returns before anything is emitted, and onComplete is
        // never called.
        AsyncExecutors.execute(new ApiRequest(100020, "m=orginfo&a=getSchoolPic", map, callback, type, HttpRequest.HttpMethod.GET));
    }
}
