/*
 * Receipt page of a sent notice's detail, working in one of two modes fixed at construction:
 * receipted or not yet receipted. loadReadState fetches one page of users for that mode, stores
 * the returned count and update time in readState and the local notice store, and passes the
 * outcome to handleReadResult. updateTotalCount then shows the count held in readState, or the
 * no-data text while no load has succeeded.
 */
package app.notice.listener;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.MsgReadState;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;

import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.MsgReadStateType;
import app.api.MsgReadStateTypeToken;
import app.api.ResponseCallback;
import app.text.TextHelper;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ReceiptCountPage extends ReadPeopleFragment {

    public ReceiptCountPage(boolean isReadedMode) {
        super(isReadedMode);
    }

    // 加载回执状态数据
    @Override
    public void loadReadState(final boolean reload) {
        // Both branches page the same way: offset is 0 on the first load and otherwise the number
        // of rows already in dataList, with 15 rows per request. For example, with 30 rows loaded,
        // the next call asks for rows 30 to 44.
        if (this.isReadedMode) {
            ApiClient instance = ApiClient.getInstance();
            String msg_id = this.detailActivity.notice.getMsg_id();
            ResponseCallback cb = new ResponseCallback() {

                @Override
                public void onResponse(ApiRequest apiRequest) {
                    MsgReadState msgReadState = null;
                    DataObject dataObject = (DataObject) apiRequest.data;
                    boolean isOk = dataObject.isOk();
                    List<UserBean> usrlist = null;
                    if (isOk) {
                        MsgReadState result = (MsgReadState) dataObject.getData();
                        int receipted_count = result.getReceipted_count();
                        usrlist = result.getReceipted_usrlist();
                        // In receipted mode, a changed send flag is kept only in this page and is
                        // not written to the store, unlike in the other mode.
                        if (sendFlag != result.getIsSendFlag()) {
                            sendFlag = result.getIsSendFlag();
                        }
                        readState.setReceipted_count(receipted_count);
                        readState.setUpdate_time(System.currentTimeMillis());
                        app.userInfoStore.updateReceiptCount(noticeBean.getMsg_id(), receipted_count);
                        msgReadState = result;

                    }
                    // On a failed response, usrlist and msgReadState stay null and readState is
                    // left untouched, but handleReadResult is still called, with isOk false.
                    handleReadResult(isOk, usrlist, msgReadState, reload);
                }
            };
            Objects.requireNonNull(instance);
            HashMap map = TextHelper.singletonMap("msg_id", msg_id);
            map.put("offset", "" + (isFirstLoad ? 0 : dataList.size()));
            map.put("limit", "15");
            Type type = new MsgReadStateType(instance).getType();
            AsyncExecutors.execute(new ApiRequest(100026,"m=receipt&a=countMsgReceiptEdState",map,cb,type, HttpRequest.HttpMethod.GET));
        } else {
            ApiClient instance = ApiClient.getInstance();
            String msg_id = this.detailActivity.notice.getMsg_id();
            ResponseCallback cb = new ResponseCallback() {

                @Override
                public void onResponse(ApiRequest apiRequest) {
                    MsgReadState msgReadState = null;
                    DataObject dataObject = (DataObject) apiRequest.data;
                    boolean isOk = dataObject.isOk();
                    List<UserBean> usrlist = null;
                    if (isOk) {
                        MsgReadState result = (MsgReadState) dataObject.getData();
                        int unreceipt_count = result.getUnreceipt_count();
                        usrlist = result.getUnreceipt_usrlist();
                        // The stored unreceipted count is rewritten only when it differs from the
                        // count in readState, which is compared here before readState is updated
                        // below.
                        if (unreceipt_count != readState.getUnreceipt_count()) {
                            app.userInfoStore.updateUnreceiptCount(noticeBean.getMsg_id(), unreceipt_count);
                        }
                        if (sendFlag != result.getIsSendFlag()) {
                            sendFlag = result.getIsSendFlag();
                            app.userInfoStore.updateScheduleFlag(noticeBean.getMsg_id(), sendFlag);
                        }
                        readState.setUnreceipt_count(unreceipt_count);
                        readState.setIsSendFlag(sendFlag);
                        readState.setUpdate_time(System.currentTimeMillis());
                        // The broadcast goes out only after readState and the store already hold
                        // the new count and send flag.
                        broadcastUnreadChanged(unreceipt_count, sendFlag);
                        msgReadState = result;

                    }
                    handleReadResult(isOk, usrlist, msgReadState, reload);
                }
            };
            Objects.requireNonNull(instance);
            HashMap map = TextHelper.singletonMap("msg_id", msg_id);
            map.put("offset", "" + (isFirstLoad ? 0 : dataList.size()));
            map.put("limit", "15");
            Type type = new MsgReadStateTypeToken(instance).getType();
            AsyncExecutors.execute(new ApiRequest(100025,  "m=receipt&a=countMsgUnReceiptState", map, cb, type, HttpRequest.HttpMethod.GET));
        }
    }

    @Override
    public void updateTotalCount() {
        // An update time above zero means at least one load has succeeded. The shown count is
        // clamped at zero, so a stored -1, for example, shows as 0.
        if (this.readState.getUpdate_time() > 0) {
            this.totalCountView.setText(this.activity.getString(R.string.total_count, new Object[]{Integer.valueOf(this.isReadedMode ? Math.max(0, this.readState.getReceipted_count()) : Math.max(this.readState.getUnreceipt_count(), 0))}));
        } else {
            this.totalCountView.setText(R.string.no_data);
        }
    }

}
