/*
 * Submits the user's receipt choice on the notice detail screen when the submit control is
 * clicked. The trimmed extra text is URL-encoded and sent with the user id, msg_id, a fixed state
 * value and the chosen option index. The success handler reads the returned list. A null or empty
 * list means this submission was recorded; a non-empty one carries an earlier receipt, which is
 * restored on screen instead. Both paths mark the receipt as replied in the local store, lock the
 * confirm button and close the activity.
 */
package app.notice.listener;

import android.view.View;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.ReceiptBean;
import com.prirarix.whistle.common.entity.ReceiptOptBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

import app.listener.ContinuousClickListener;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.notice.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

/**
 * 提交回执回调
 */
public class ReceiptSubmitCallback extends ContinuousClickListener {

    public final NoticeDetailActivity activity;

    public final UserBean user;

    public final ReceiptOptBean receiptOpt;

    public ReceiptSubmitCallback(NoticeDetailActivity activity, int type, UserBean user, ReceiptOptBean receiptOpt) {
        super(type);
        this.activity = activity;
        this.user = user;
        this.receiptOpt = receiptOpt;
    }

    @Override
    public void onContinuousClick(View v) {
        // emptyText is filled by ReceiptOptCheckListener from the field shown beside the checked
        // option; a null value would throw on trim.
        String encodedText = this.activity.emptyText.trim();
        try {
            // The typed text is URL-encoded for the request, so it is later decoded before being stored
            // locally.
            encodedText = URLEncoder.encode(encodedText, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the trimmed raw text is sent unchanged.
            e.printStackTrace();
        }
        // A final copy so the anonymous handler below can read the encoded text.
        final String submitText = encodedText;

        ApiClient.getInstance().setMsgReceiptState(
                this.user.getUser_id(),
                this.activity.notice.getMsg_id(),
                "2",
                this.activity.defaultReceiptOpt,
                submitText,
                new ResponseErrorHandler() {
                    @Override
                    public void handleSuccess(ApiRequest request) {

                        DataObject dataObject = (DataObject) request.data;
                        // No earlier receipt came back, so this submission took effect and every
                        // option view is disabled against further changes.
                        if (CommonUtils.isListNullOrEmpty((List) dataObject.getData())) {
                            for (int i = 0; i < activity.receiptGroup.getChildCount(); i++) {
                                activity.receiptGroup.getChildAt(i).setEnabled(false);
                            }
                            try {
                                // The text is decoded before storing, so local data holds what the
                                // user typed rather than its encoded form.
                                activity.application.userInfoStore.markReceiptIsReplyed(activity.notice.getMsg_id(), activity.defaultReceiptOpt, null, URLDecoder.decode(submitText, "utf-8"));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // 已提交过回执，显示已有的回执结果
                            ReceiptBean receiptBean = ((List<ReceiptBean>) dataObject.getData()).get(0);
                            // Only the first returned receipt is used as the earlier answer.
                            String receiptOption = receiptBean.getReceipt_opt();
                            String customText = receiptBean.getReceipt_opt_info();

                            try {
                                // The server's stored extra text is decoded in the same way this
                                // submission was encoded.
                                customText = URLDecoder.decode(customText, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            int opt = 0;
                            try {
                                // A missing or non-numeric option string leaves opt at 0.
                                opt = Integer.parseInt(receiptOption);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // 重新显示回执项并恢复已提交的选择
                            activity.addReceiptOptions(activity.receiptOptions, receiptOpt.wInfoOpened());
                            // Options are re-added first so that the earlier selection and text
                            // can be restored onto them.
                            activity.restoreReceiptSelection(opt, customText, receiptOpt.wInfoOpened());
                            activity.showToast(R.string.core_do_not_repeat);
                            // The store gets the server's earlier option and text rather than this
                            // attempt's values.
                            activity.application.userInfoStore.markReceiptIsReplyed(activity.notice.getMsg_id(), receiptOption, null, customText);
                        }

                        // 禁用确认提交按钮
                        activity.receiptConfirmButton.setEnabled(false);
                        activity.receiptConfirmButton.setText(activity.getString(R.string.submitted));
                        // This success toast follows both branches, including right after the
                        // repeat-submission toast.
                        activity.showToast("提交成功");
                        activity.finish();
                    }
                }
        );
    }
}
