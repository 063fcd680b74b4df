/*
 * Feeds the version check reply into an RxJava stream. With skipRequest set it emits an empty
 * DataObject at once. Otherwise it binds the given activity through WhistleUtils, calls
 * ApiClient.userVersionCheck and emits the reply from the callback.
 */
package app.api;

import android.app.Activity;

import com.prirarix.whistle.common.entity.UpdateInfo;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 获取基础信息，比如版本更新信息
 */
public final class UpdateInfoObservable implements ObservableOnSubscribe<DataObject<UpdateInfo>> {
    public final boolean skipRequest;
    /**
     * Read only on the network path; a skipped subscribe never passes it to WhistleUtils.
     */
    public final Activity activity;
    /*构造器*/
    public UpdateInfoObservable(boolean skipRequest, Activity activity) {
        this.skipRequest = skipRequest;
        this.activity = activity;
    }

    @Override
    public void subscribe(final ObservableEmitter<DataObject<UpdateInfo>> emitter) throws Exception {
        if (skipRequest) {
            emitter.onNext(new DataObject<UpdateInfo>()); //null data 表示跳过请求
            return;
        }
        // The activity is bound before the request starts, so the binding is in place by the time
        // the check runs.
        WhistleUtils.bindActivity(activity);
        ApiClient.getInstance().userVersionCheck(new ApiCallback() {
            @Override
            public void onResponse(ApiRequest request) {
                // The unchecked cast only fails where a caller reads data of another type;
                // onComplete is not called.
                final DataObject<UpdateInfo> obj = (DataObject<UpdateInfo>) request.data;
                emitter.onNext(obj);
            }
        });
    }
}
