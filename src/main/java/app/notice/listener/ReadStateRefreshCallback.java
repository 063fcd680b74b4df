package app.notice.listener;

import com.prirarix.whistle.common.entity.MsgReadState;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;

import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.notice.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Appends a further page of read-state users after a refresh or load-more.
 */
public class ReadStateRefreshCallback extends ResponseErrorHandler {

    private final ReadPeopleFragment fragment;

    public ReadStateRefreshCallback(ReadPeopleFragment fragment) {
        // No loading view is passed, so the reset below runs only if the base handler set one.
        this.fragment = fragment;
    }

    @Override
    public void handleFailure(ApiRequest request) {
        super.handleFailure(request);
    }

    @Override
    public void handleSuccess(ApiRequest request) {
        if (loadingView != null)
            loadingView.reset();

        List<UserBean> users = ((MsgReadState) ((DataObject) request.data).getData()).getList();
        if (CommonUtils.isListNullOrEmpty(users))
            users = new ArrayList<>();
        fragment.smsFailedUsers.addAll(users);

        // Unlike the load callback, dataList is not cleared here, so only the new page is
        // appended. An empty page still goes through appendUsers, which ends the paging.
        fragment.appendUsers(users);
        fragment.adapter.notifyDataSetChanged();
    }
}
