/*
 * Runnable that RobotChatFragment posts to send a preset message. With a question id, the message
 * goes through onActionClick as a type-2 action; without one, the draft is sent as plain text.
 */
package app.chat.group;

import android.text.TextUtils;

import com.prirarix.whistle.common.entity.SpanActionBean;

public class QuestionSendTask implements Runnable {
    public final RobotChatFragment fragment;
    public final String questionId;
    public final String draftText;

    public QuestionSendTask(RobotChatFragment chatFragment, String questionId, String defaultMsg) {
        this.fragment = chatFragment;
        this.questionId = questionId;
        this.draftText = defaultMsg;
    }

    @Override
    public void run() {
        // An empty question id selects plain sending, and an empty draft then sends nothing. With
        // an id, a null draft becomes empty text.
        boolean sendQuestion = !TextUtils.isEmpty(questionId);
        if (sendQuestion) {

            SpanActionBean spanActionBean = new SpanActionBean();
            spanActionBean.setText(!TextUtils.isEmpty(draftText) ? draftText : "");
            spanActionBean.setQuestionId(questionId);
            spanActionBean.setActionType(2);
            fragment.onActionClick(spanActionBean);
        } else {
            //发送普通问题
            if (!TextUtils.isEmpty(draftText)) {
                fragment.sendTextMessage(draftText);
            }
        }
    }
}
