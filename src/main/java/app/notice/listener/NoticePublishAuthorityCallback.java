/*
 * Applies the publishing permissions returned by the server to the notice publish screen. On
 * success it reads one AuthorityListBean and stores the author and SMS flags on the activity and
 * the application. It then passes the SMS template data to WhistleUtils, animates the SMS editing
 * button in or out and sets the email panel. Last, it swaps the loading view for the send button.
 * On failure it does only that swap, so the send button comes back either way.
 */
package app.notice.listener;

import android.animation.ValueAnimator;
import android.view.View;

import com.prirarix.whistle.common.entity.AuthorityListBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.database.LocalPrefs;
import app.notice.util.HideViewOnAnimationEnd;
import app.notice.util.UiUtils;
import app.notice.util.CommonUtils;

public class NoticePublishAuthorityCallback extends ResponseErrorHandler {
    public final NoticePublishActivity activity;

    public NoticePublishAuthorityCallback(NoticePublishActivity context) {
        this.activity = context;
    }

    @Override
    public void handleSuccess(final ApiRequest request) {
        DataObject dataObject = (DataObject) request.data;
        // A flag of 1 means private and an isAuthor of 1 means author. Any other value counts as
        // false.
        boolean isPrivate = ((AuthorityListBean) dataObject.getData()).getFlag() == 1;
        activity.isAuthor = ((AuthorityListBean) dataObject.getData()).getIsAuthor() == 1;

        boolean isSMSOpen = ((AuthorityListBean) dataObject.getData()).canSendSMS();
        activity.defaultSmsChecked = ((AuthorityListBean) dataObject.getData()).isSendSMSOpen();
        // The server's default SMS setting replaces smsChecked only when the user has not already
        // chosen a state. That default is then copied to the application and saved under
        // "send_sms_open".
        if (!activity.hasSmsCheckState) {
            activity.smsChecked = ((AuthorityListBean) dataObject.getData()).isSendSMSOpen();
            if (activity.smsChecked != activity.application.sendSmsOpen)
                activity.application.sendSmsOpen = activity.smsChecked;
            LocalPrefs.putBoolean("send_sms_open", activity.smsChecked);
        }
        // The checkbox is set in both cases, so it shows either the user's own choice or the
        // adopted default.
        activity.editSmsCheck.setChecked(activity.smsChecked);

        activity.application.updatePermissions(isPrivate, activity.isAuthor, isSMSOpen);
        WhistleUtils.setSessionInfo(((AuthorityListBean) dataObject.getData()).getSms_template_flag(), ((AuthorityListBean) dataObject.getData()).getSms_template_text());

        activity.application.pushAlias = ((AuthorityListBean) dataObject.getData()).getSms_url_flag();

        // When SMS is available and the button is hidden, it expands from 0 to 77dp. When SMS is
        // unavailable and the button is visible, it shrinks from its current height to 0 and is
        // hidden once the animation ends. A button already in the matching state is left alone, so
        // repeated responses don't replay the animation.
        if (isSMSOpen) {
            if (activity.editSmsButton.getVisibility() == View.GONE) {
                int des = CommonUtils.dpToPx(activity.context, 77.0F);
                activity.editSmsButton.setVisibility(View.VISIBLE);
                UiUtils.animateHeight(activity.editSmsButton, 0, des).start();
            }
        } else {
            if (activity.editSmsButton.getVisibility() == View.VISIBLE) {
                View view = activity.editSmsButton;
                int source = view.getHeight();
                ValueAnimator animator = UiUtils.animateHeight(view, source, 0);
                animator.addListener(new HideViewOnAnimationEnd(view));
                animator.start();
            }
        }

        boolean isEmailOpen = ((AuthorityListBean) dataObject.getData()).canEmail();

        activity.emailPanel.setVisibility(isEmailOpen ? View.VISIBLE : View.GONE);
        // The email checkbox shows the activity's own emailChecked value, since no server default
        // is applied here as it is for SMS.
        activity.sendEmailCheck.setChecked(activity.emailChecked);

        activity.rightLoadingView.setVisibility(View.GONE);
        activity.sendButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void handleFailure(ApiRequest request) {
        activity.rightLoadingView.setVisibility(View.GONE);
        activity.sendButton.setVisibility(View.VISIBLE);
    }
}
