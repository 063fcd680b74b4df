/*
 * Callback for the service-binding query that hides the tip view when hasBind() returns true and
 * shows it when it returns false. A null response data or a null bean leaves the view as it was.
 */
package app.notice.listener;

import android.view.View;

import com.prirarix.whistle.common.entity.WxServiceBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;

import app.api.ApiRequest;
import app.api.ResponseCallback;
import app.api.ApiCallback;

public class WxServiceBindCallback extends ApiCallback {
    public final View view;

    public WxServiceBindCallback(MyReceivedNoticeFragment fragment, View view2) {
        this.view = view2;
    }

    @Override public void onResponse(ApiRequest request) {
        if (request.data != null) {
            WxServiceBean wxService = (WxServiceBean) ((DataObject) request.data).getData();
            if (wxService == null) {
                return;
            }
            if (wxService.hasBind()) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
