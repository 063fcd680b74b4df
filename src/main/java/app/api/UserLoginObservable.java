/*
 * Feeds the user login-info reply for one account into an RxJava stream. With skipRequest set it
 * emits an empty DataObject at once. Otherwise it calls ApiClient.getUserInfo with the account and
 * emits the reply from the callback.
 */
package app.api;

import com.prirarix.whistle.common.entity.UserLoginResult;
import com.prirarix.whistle.common.http.DataObject;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 获取 "用户登录" 信息
 *
 */
public final class UserLoginObservable implements ObservableOnSubscribe<DataObject<UserLoginResult>> {
    public final boolean skipRequest;
    /**
     * Passed to getUserInfo only on the network path; a skipped subscribe ignores it.
     */
    public final String account;
    /*构造器*/
    public UserLoginObservable(boolean skipRequest, String account) {
        this.skipRequest = skipRequest;
        this.account = account;
    }

    @Override
    public void subscribe(final ObservableEmitter<DataObject<UserLoginResult>> emitter) throws Exception {
        if (skipRequest) {
            emitter.onNext(new DataObject<UserLoginResult>()); //null data 表示跳过请求
            return;
        }
        // The emission happens later, in the callback; onComplete is not called on either path.
        ApiClient.getInstance().getUserInfo(account, new ApiCallback() {
            @Override
            public void onResponse(ApiRequest request) {
                final DataObject<UserLoginResult> obj = (DataObject<UserLoginResult>) request.data;
                emitter.onNext(obj);
            }
        });
    }
}
