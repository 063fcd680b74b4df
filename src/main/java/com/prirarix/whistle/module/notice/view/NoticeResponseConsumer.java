/*
 * Receives the result of the received-list request started by
 * MyReceivedNoticeFragment.requestNoticesFromServer and updates that fragment. On success with
 * data, it marks the fragment loaded, posts a NoticeSyncRunnable with the three notice lists and
 * the select time to the worker handler, and clears isLoading right after posting, before the sync
 * runs. On an ok reply without data, or on a failure with no clear pending, it shows loading state
 * 2 when the list is empty and the content otherwise. On a failure while clearOnNextLoad is set,
 * it shows a toast (a fixed network message for status 404, otherwise the server message), stops
 * the pull spinner and drops the pending clear.
 */
package com.prirarix.whistle.module.notice.view;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeBaseBean;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.http.DataObject;

import app.notice.listener.NoticeSyncRunnable;
import app.notice.util.CommonUtils;
import app.widget.BottomToast;

import io.reactivex.functions.Consumer;

import java.util.List;

public class NoticeResponseConsumer implements Consumer {
    public final MyReceivedNoticeFragment owner;

    public NoticeResponseConsumer(MyReceivedNoticeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object object) throws Exception {
        DataObject<NoticeBaseBean> dataObject = (DataObject<NoticeBaseBean>) object;
        if (dataObject.isOk()) {
            NoticeBaseBean result = dataObject.getData();
            if (null != result) {
                owner.loaded = true;
                List<NoticeBean> list = result.getNoticeList();
                List<NoticeBean> listRelated = result.getAppNoticeList();
                List<NoticeBean> listSystem = result.getSystemNoticeList();

                final long time = result.getSelectTime();
                owner.app.workerHandler.post(new NoticeSyncRunnable(this, list, time, listRelated, listSystem));
                owner.isLoading = false;
            } else {
                // An ok response with no data clears isLoading and falls back to the content or
                // retry state.
                owner.isLoading = false;
                if (CommonUtils.isListNullOrEmpty(owner.items)) {
                    owner.setLoadingState(2);
                } else {
                    owner.showContent();
                }
            }
        } else {
            if (owner.clearOnNextLoad) {
                if (dataObject.getStatus() == 404) {
                    BottomToast.showText(owner.activity, CommonUtils.getStringRes(R.string.network_Unavailable));
                } else {
                    BottomToast.showText(owner.activity, dataObject.getMsg());
                }
                owner.refreshListView.setPullRefreshing(false);
                owner.clearOnNextLoad = false;
            } else {
                if (CommonUtils.isListNullOrEmpty(owner.items)) {
                    owner.setLoadingState(2);
                } else {
                    owner.showContent();
                }
            }
            owner.isLoading = false;
        }
    }
}
