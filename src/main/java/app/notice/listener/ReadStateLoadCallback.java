/*
 * Handles the response for the first page of a read-state user list. It replaces the fragment's
 * cached users and its rebuilt list with that page, updates the total-count label and the button
 * text, and scrolls back to the top.
 */
package app.notice.listener;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.common.entity.MsgReadState;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;

import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.notice.util.CommonUtils;

import java.util.List;

public class ReadStateLoadCallback extends ResponseErrorHandler {

    private final ReadPeopleFragment fragment;

    public ReadStateLoadCallback(ReadPeopleFragment fragment,
                                 WhistleLoadingView loadingView) {
        super(loadingView, true);
        this.fragment = fragment;
    }

    @Override
    public void handleFailure(ApiRequest request) {
        // Failure handling is left entirely to the base error handler.
        super.handleFailure(request);
    }

    @Override
    public void handleSuccess(ApiRequest request) {
        // The loading view is reset only when one was supplied.
        if (loadingView != null)
            loadingView.reset();

        DataObject data = (DataObject) request.data;
        List<UserBean> users = ((MsgReadState) data.getData()).getList();
        int total = ((MsgReadState) data.getData()).getNum();

        fragment.smsFailedUsers.clear();
        if (!CommonUtils.isListNullOrEmpty(users))
            fragment.smsFailedUsers.addAll(users);

        // dataList is cleared before appending, so smsFailedUsers, refilled with this first page,
        // is rebuilt into the list in full.
        fragment.dataList.clear();
        fragment.appendUsers(fragment.smsFailedUsers);

        // The label shows the server's total, not the page size: a total of 12 shows 共12人.
        fragment.totalCountView.setText("共" + total + "人");
        fragment.smsButton.setText(fragment.title);
        fragment.adapter.notifyDataSetChanged();
        fragment.listView.setSelection(0);
        // Set last, after the list already shows this data.
        fragment.showingSmsFailed = true;
    }
}
