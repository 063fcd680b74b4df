/*
 * Lists receivers who have not yet sent a receipt for the current notice, reusing
 * ReadPeopleFragment with false passed to its constructor. loadReadState requests a page of users.
 * Its callback updates the local store, the shared readState and the SMS view, then hands the
 * users to handleReadResult. updateTotalCount reads readState to show the unreceipted and total
 * counts.
 */
package app.notice.listener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.UnReceiptOptInfoList;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;

import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.ResponseCallback;
import app.api.UnReceiptOptInfoListType;
import app.text.TextHelper;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * UnReceiptUserListFragment - 未回执用户列表子页面。
 */
public class UnReceiptUserListFragment extends ReadPeopleFragment {

    public static final int initialOffset2 = 0;

    public UnReceiptUserListFragment() {
        super(false);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.createContentView(inflater, container, savedInstanceState);
        title = getString(R.string.core_view_un_answer_list);
        return view;
    }

    @Override
    public void loadReadState(final boolean isLoadMore) {
        ApiClient apiClient = ApiClient.getInstance();
        String msgId = detailActivity.notice.getMsg_id();
        // The first load starts at offset 0, and later loads start at the number of rows already
        // held. For example, 30 loaded rows gives offset 30 with limit 15.
        int offset = isFirstLoad ? initialOffset2 : dataList.size();
        ResponseCallback callback = new ResponseCallback() {
                    @Override public void onResponse(ApiRequest request) {
                        DataObject dataObject = (DataObject) request.data;
                        List<UserBean> userList = null;
                        boolean isOk = dataObject.isOk();
                        if (isOk) {
                            UnReceiptOptInfoList optInfoList = (UnReceiptOptInfoList) dataObject.getData();
                            int unReceiptCount = optInfoList.getCount();
                            userList = optInfoList.getOpt_user_list();
                            app.userInfoStore.updateUnreceiptCount(noticeBean.getMsg_id(), unReceiptCount);

                            // The schedule flag is written to the store only when it differs from
                            // the fragment's current sendFlag, and sendFlag is then updated.
                            if (sendFlag != optInfoList.getIsSendFlag()) {
                                sendFlag = optInfoList.getIsSendFlag();
                                app.userInfoStore.updateScheduleFlag(noticeBean.getMsg_id(), sendFlag);
                            }
                            readState.setUnreceipt_count(unReceiptCount);
                            readState.setCount(optInfoList.getAll_count());
                            readState.setDelete_flag(optInfoList.getDelete_flag());
                            readState.setIsSendFlag(optInfoList.getIsSendFlag());
                            // update_time is set to the current time on each successful response,
                            // and updateTotalCount uses it as its test for data.
                            readState.setUpdate_time(System.currentTimeMillis());
                            readState.setSms_status(optInfoList.getSms_status());
                            readState.setSend_status(optInfoList.getSend_status());
                            readState.setSms_time(optInfoList.getSms_time());
                            updateSmsView(readState);

                            broadcastUnreadChanged(unReceiptCount, sendFlag);
                        }
                        // handleReadResult runs for both outcomes. On failure, userList stays null
                        // and readState is unchanged.
                        handleReadResult(isOk, userList, readState, isLoadMore);
                    }
                };
        HashMap params = TextHelper.singletonMap("msg_id", msgId);
        params.put("offset", "" + offset);
        params.put("limit", "15");
        // Offset and limit are sent as strings in the query parameters, and the response type
        // comes from UnReceiptOptInfoListType.
        Type type = new UnReceiptOptInfoListType(apiClient).getType();
        AsyncExecutors.execute(new ApiRequest(100028, "m=receipt&a=getReceiptNoOptInfoForApp", params, callback, type,
                HttpRequest.HttpMethod.GET));
    }

    @Override
    public int getEmptyWordingId() {
        return R.string.all_receivers_has_receipted;
    }

    @Override
    public void updateTotalCount() {
        // Without a positive update_time, the view shows no data. Otherwise a negative total is
        // shown as 0, so 3 unreceipted with a total of -1 shows 3 and 0.
        if (readState.getUpdate_time() > 0L) {
            totalCountView.setText(activity.getString(R.string.unreceipt_count_with_total,
                    readState.getUnreceipt_count(),
                    Math.max(readState.getCount(), 0)));
        } else {
            totalCountView.setText(R.string.no_data);
        }
    }
}
