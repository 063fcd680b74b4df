/*
 * Takes the gift-home API response and routes it to the presenter's view. An OK result shows the
 * home data, and any other result is passed on as a load failure.
 */
package app.gift;

import com.prirarix.whistle.common.entity.GiftHomeBean;
import com.prirarix.whistle.common.http.DataObject;

import app.api.ApiCallback;
import app.api.ApiRequest;

public class GiftHomeCallback extends ApiCallback {
    public final GiftBasePresenter<?> presenter;
    public GiftHomeCallback(GiftBasePresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onResponse(ApiRequest request) {
        // request.data is cast without a null check, so the request must always carry a DataObject
        // by the time it completes.
        DataObject<GiftHomeBean> result = (DataObject<GiftHomeBean>) request.data;
        if (result.isOk()) {
            GiftHomeBean giftHome = result.getData();
            presenter.view.showGiftHome(giftHome);
        }else {
            presenter.view.showLoadFailure(result);
        }
    }
}
