/*
 * Handles the detail reply for one sent notice and applies any revocation to the list row. When
 * the first returned NoticeBean carries revoke info, that info is written to the local sent table
 * for noticeId. The row map's read status is then refreshed from the bean, and its cancel flag is
 * stored under keys[5]. The adapter is redrawn after every successful reply, even when nothing
 * changed.
 */
package app.notice.listener;

import android.content.ContentValues;
import android.text.TextUtils;

import com.prirarix.whistle.common.entity.GetMessageInfoResult;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.notice.view.MySentNoticeFragment;

import app.album.picker.NoticeManager;
import app.api.ApiRequest;
import app.api.ResponseErrorHandler;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/***
 * 已发送通知详情返回后，同步撤回信息并刷新列表
 */
public class SentNoticeRevokeCallback extends ResponseErrorHandler {

    public final MySentNoticeFragment fragment;
    public final String noticeId;
    public final Map noticeMap;

    public SentNoticeRevokeCallback(MySentNoticeFragment fragment, String noticeId, Map noticeMap) {
        this.fragment = fragment;
        this.noticeId = noticeId;
        this.noticeMap = noticeMap;
    }

    @Override
    public void handleSuccess(ApiRequest request) {
        DataObject dataObject = (DataObject) request.data;
        GetMessageInfoResult getMessageInfoResult = (GetMessageInfoResult) dataObject.getData();
        List<NoticeBean> msg_info = getMessageInfoResult.getMsg_info();
        // A null or empty msg_info, or an empty revoke_info, skips all updates; only the redraw
        // below still happens.
        if (msg_info != null && msg_info.size() > 0) {
            NoticeBean noticeBean = msg_info.get(0);
            if (!TextUtils.isEmpty(noticeBean.getRevoke_info())) {
                NoticeManager noticeManager = fragment.app.userInfoStore;
                String id = this.noticeId;
                String revoke_info = noticeBean.getRevoke_info();
                Objects.requireNonNull(noticeManager);
                ContentValues contentValues = new ContentValues();
                contentValues.put("revoke_info", revoke_info);
                noticeManager.dbHelper.updateMySend(id, contentValues);
                fragment.updateReadStatus(this.noticeMap, noticeBean);
                this.noticeMap.put(fragment.keys[5], noticeBean.isCancel());
            }
        }
        this.fragment.adapter.notifyDataSetChanged();
    }

    /**
     * Failures are ignored, so the row and the store keep their previous values.
     */
    @Override
    public void handleFailure(ApiRequest request) {
    }
}
