/*
 * Emits the user's permission list as one DataObject item. When skipRequest is set, an empty
 * DataObject is emitted at once and no network call is made. Otherwise getUsrAuthority is called
 * for userId, and its parsed reply is emitted from the callback; completion is never signalled
 * here.
 */
package app.api;

import com.prirarix.whistle.common.entity.AuthorityListBean;
import com.prirarix.whistle.common.http.DataObject;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class AuthorityListSource implements ObservableOnSubscribe<DataObject<AuthorityListBean>> {
    public final boolean skipRequest;
    public final int userId;

    public AuthorityListSource(boolean skipRequest, int userId) {
        this.skipRequest = skipRequest;
        this.userId = userId;
    }

    @Override
    public void subscribe(final ObservableEmitter<DataObject<AuthorityListBean>> emitter) throws Exception {
        if (skipRequest) {
            emitter.onNext(new DataObject());
            return;
        }
        // 获取权限列表
        ApiClient.getInstance().getUsrAuthority(userId, new ApiCallback() {
            @Override
            public void onResponse(ApiRequest request) {
                DataObject<AuthorityListBean> responseBean = (DataObject<AuthorityListBean>) request.data;
                emitter.onNext(responseBean);
            }
        });
    }
}
