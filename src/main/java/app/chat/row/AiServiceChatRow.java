/*
 * A chat row, extending EaseChatRow, that draws one message and adds two extra panels for messages
 * sent to or from "admin": a relation panel of tappable action items and a like/dislike feedback
 * panel. addExtendPanel inflates those panels once. updateExtendPanel fills them from message
 * attributes such as "relation_info", "msg_type", "feedback" and "android_custom_liked".
 * Long-pressing the bubble opens a popup menu whose items depend on the message type; its delete
 * item removes the message from its conversation and broadcasts the change. Sender head and nick
 * come from the user info store, then from the message's "user_info" attribute, then from a
 * placeholder.
 */
package app.chat.row;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.exceptions.HyphenateException;
import com.prirarix.baselib.view.TitleBarActivity;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.RelationBean;
import com.prirarix.whistle.common.entity.SpanActionBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.manager.IMSettingManager;
import com.prirarix.whistle.common.utils.MessageUtils;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.module.contact.view.ContactsActivity;

import app.chat.robot.FeedbackClickListener;
import app.chat.robot.GuideTags;
import app.chat.robot.RelationBeanType;
import app.notice.ui.span.ActionSpan;
import app.notice.util.DateUtils;
import app.notice.util.LinkMovementHelper;
import app.notice.util.UiUtils;
import app.text.TextHelper;
import app.notice.util.CommonUtils;
import app.notice.util.AppLogger;
import app.util2.DensityUtils;
import app.util2.GsonUtils;
import app.util2.LocalBroadcastUtils;
import app.widget.BottomToast;

import java.util.List;

/**
 * Abstract, so subclasses supply the message-specific content; the overridden methods below
 * replace EaseChatRow's head, popup, timestamp, toast and extend-panel hooks.
 */
public abstract class AiServiceChatRow extends EaseChatRow {
    public static final int DEFAULT_INDEX = 0;

    /**
     * A fresh PopupWindow is created on every showPopup call; dismissPopup and the menu's click
     * handlers only close the most recent one.
     */
    public PopupWindow popupWindow;
    /**
     * Stays null unless the message is to or from "admin" and extendLayout exists;
     * updateExtendPanel skips the relation part when it is null.
     */
    public View relationPanel;
    /**
     * Stays null for non-admin messages, so updateExtendPanel skips the feedback part for them.
     */
    public View likePanel;
    public CustomHeadView headView;
    /**
     * Taken from the application at construction; the voice popup item reads and writes its
     * headphone/speaker choice.
     */
    public IMSettingManager imSettingManager;


    public AiServiceChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
        imSettingManager = WhistleApplication.instance2.imSettingManager;
    }

    @Override
    public void addExtendPanel() {
        // Only admin conversations get panels. The like panel is added to the row itself with
        // addView, not to extendLayout, so it is attached even when extendLayout is null.
        if ("admin".equals(message.getFrom()) || "admin".equals(message.getTo())) {
            if (extendLayout != null) {
                // Inflated without a parent, so the root's XML layout attributes are not applied;
                // the like panel below gets explicit LayoutParams for that reason.
                relationPanel = LayoutInflater.from(context).inflate(R.layout.item_ai_service_relation_panel, null);
                extendLayout.addView(relationPanel);
            }

            View view = LayoutInflater.from(context).inflate(R.layout.item_ai_service_like_panel, null);
            LinearLayout.LayoutParams layoutParamsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are converted from dp: 64 left, -6 top (pulls the panel up against the
            // content above) and 13 bottom.
            layoutParamsParams.setMargins(DensityUtils.dpToPx(64, context), DensityUtils.dpToPx(-6, context), 0, DensityUtils.dpToPx(13, context));
            view.setLayoutParams(layoutParamsParams);
            likePanel = view;
            addView(likePanel);
        }
    }

    /**
     * Empty hook run at the start of deleteMessage, before the message leaves the conversation;
     * subclasses can override it to release per-message state first.
     */
    public void prepareDelete() {
    }

    public void deleteMessage() {
        prepareDelete();

        EMConversation conversation;
        // Group messages are stored under the recipient (the group id), while other chats use
        // getUserName, the peer of the conversation.
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            conversation = EMClient.getInstance().chatManager().getConversation(message.getTo());
        } else {
            conversation = EMClient.getInstance().chatManager().getConversation(message.getUserName());
        }

        conversation.removeMessage(message.getMsgId());

        // If the removal left the conversation empty, the whole conversation is deleted together
        // with its stored messages (second argument true) and a conversation_removed broadcast
        // goes out. The message-delete broadcast carrying the message id is sent in every case.
        if (CommonUtils.isListNullOrEmpty(conversation.getAllMessages())) {
            EMClient.getInstance().chatManager().deleteConversation(conversation.conversationId(), true);
            LocalBroadcastUtils.sendAction("com.prirarix.whistle.conversation_removed");
        }

        LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.chat_message_delete", message.getMsgId());
    }

    /**
     * Builds the long-press menu above v. TXT messages hide the voice item, show copy only when
     * "msg_type" is 0, and hide delete for admin. VOICE messages hide reply and copy but show the
     * headphone/speaker toggle. Every other type hides copy and the toggle, and hides delete for
     * admin.
     */
    public void showPopup(View v) {
        int[] location = new int[2];
        v.getLocationInWindow(location);

        popupWindow = new PopupWindow();
        View contentView = View.inflate(context, com.prirarix.whistle.R.layout.personal_msg_pop_view, null);
        View reply = contentView.findViewById(com.prirarix.whistle.R.id.popup_item_reply);
        TextView delete = (TextView) contentView.findViewById(com.prirarix.whistle.R.id.popup_delete);
        TextView copy = (TextView) contentView.findViewById(com.prirarix.whistle.R.id.popup_copy);
        TextView playWithHeadVoice = (TextView) contentView.findViewById(com.prirarix.whistle.R.id.popup_voice_model_change_tv);

        View dividerRelay = contentView.findViewById(com.prirarix.whistle.R.id.popup_divider_relay);
        View divider1 = contentView.findViewById(com.prirarix.whistle.R.id.popup_divider1);
        View divider2 = contentView.findViewById(com.prirarix.whistle.R.id.popup_divider2);

        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Uses the base row's activity field to open ContactsActivity with start_for 3,
                // passing the message to forward.
                Intent intent = new Intent(activity, ContactsActivity.class);
                intent.putExtra("start_for", 3);
                intent.putExtra("is_for_reply", true);
                intent.putExtra("im_message", message);
                activity.startActivity(intent);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMessage();
                popupWindow.dismiss();
            }
        });
        // "msg_type" defaults to 0 when absent, so plain text without the attribute stays
        // copyable; any non-zero value hides copy and its divider.
        if (message.getType() == EMMessage.Type.TXT) {
            // 仅普通文本消息可复制
            int visibility = message.getIntAttribute("msg_type", 0) == 0 ?
                    View.VISIBLE : View.GONE;
            copy.setVisibility(visibility);
            divider1.setVisibility(visibility);
            // 文字消息无法输出到电话
            playWithHeadVoice.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
            copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    String msgContent = ((EMTextMessageBody) message.getBody()).getMessage();
                    // replaceAll treats AT_MARK as a regular expression and strips every
                    // occurrence before the text reaches the clipboard.
                    if (msgContent.contains(EaseConstant.AT_MARK)) {
                        msgContent = msgContent.replaceAll(EaseConstant.AT_MARK, "");
                    }
                    clipboard.setText(msgContent);
                    popupWindow.dismiss();
                }
            });
            // Runs after the copy visibility is set, so for admin text divider1 ends up hidden
            // even when copy is visible.
            if ("admin".equals(message.getFrom()) || "admin".equals(message.getTo())) {
                delete.setVisibility(View.GONE);
                divider1.setVisibility(View.GONE);
            }
        } else if (message.getType() == EMMessage.Type.VOICE) {
            // 语音消息无法转发
            reply.setVisibility(View.GONE);
            dividerRelay.setVisibility(View.GONE);
            // 语音消息无法复制
            copy.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
            // 根据上次设置播放设备显示文字(请注意这里取的同步播放时的值，而非异步设置)
            final boolean headPhoneModel = imSettingManager.isHeadPhoneModel();
            playWithHeadVoice.setText(
                    headPhoneModel ? com.prirarix.whistle.R.string.play_with_speaker_phone : com.prirarix.whistle.R.string
                            .play_with_head_phone);
            playWithHeadVoice.setVisibility(View.VISIBLE);
            divider2.setVisibility(View.VISIBLE);

            playWithHeadVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 切换为弹窗显示时取到的模式的相反值
                    imSettingManager.isHeadPhoneModel();
                    imSettingManager.setHeadPhoneModel(
                            !headPhoneModel
                            , true);
                    popupWindow.dismiss();
                }
            });
        } else {
            // 其他类型消息无法复制
            copy.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
            // 其他类型消息无法输出到电话
            playWithHeadVoice.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);

            // Unlike the text branch, admin messages of other types hide dividerRelay rather than
            // divider1 together with delete.
            if ("admin".equals(message.getFrom()) || "admin".equals(message.getTo())) {
                delete.setVisibility(View.GONE);
                dividerRelay.setVisibility(View.GONE);
            }
        }

        // Measuring with UNSPECIFIED lets contentView report its natural size before it is shown;
        // popWidth and popHeight below depend on this.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        contentView.measure(w, h);

        // 设置popwindow显示位置
        popupWindow.setContentView(contentView);
        popupWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        TextHelper.setPopupBackgroundColor(0, popupWindow);
        // 设置触摸外面时消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);

        int popWidth = contentView.getMeasuredWidth();
        int popHeight = contentView.getMeasuredHeight();
        // Centers the popup horizontally over v and puts its bottom edge at v's top. Example: v at
        // x=300 with width 200 and a popup 400 wide gives 300-200+100=200; v at y=800 with a popup
        // 120 high gives yOff=680.
        int xOff = location[0] - (popWidth / 2) + (v.getMeasuredWidth() / 2);
        int yOff = location[1] - popHeight;
        // The row's context must be a TitleBarActivity, otherwise this cast throws
        // ClassCastException. When v's top lies above the status bar plus title bar (say
        // 60+150=210 with v at y=100), yOff becomes 210-popHeight, which is 90 for a 120-high
        // popup.
        int titleHeight = ((TitleBarActivity) context).getTitleHeight();
        if (location[1] < titleHeight + UiUtils.getStatusBarHeight(context)) {
            int statusBarHeight = UiUtils.getStatusBarHeight(context);
            yOff = statusBarHeight + ((TitleBarActivity) context).getTitleHeight() - popHeight;
        }
        // With LEFT|TOP gravity the offsets are window coordinates, matching getLocationInWindow;
        // the parent view only provides the window to attach to.
        popupWindow.showAtLocation(((View) v.getParent()), Gravity.LEFT | Gravity.TOP, xOff, yOff);

        // Asks the adapter to stop voice playback whenever the menu opens.
        adapter.stopPlayVoice();
    }

    @Override
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void findUserHeadView() {
        // The head click, long-click, visibility and setUpHeadAndNick methods all dereference
        // headView, so this lookup must run before them.
        headView = (CustomHeadView) findViewById(com.prirarix.whistle.R.id.chv_head);
    }

    @Override
    public void setMessageLongClickListener() {
        // Returns true to consume the long press, so the bubble's click does not also fire.
        bubbleLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopup(bubbleLayout);
                return true;
            }
        });
    }

    /**
     * Sent messages show the current user with the nick hidden. Received messages look up the
     * sender in userInfoStore first and fall back to the "user_info" attribute, read as a string
     * or else as a JSON object. A parsed bean is cached under its own user_id. When nothing is
     * found, a placeholder bean with an empty head, name "匿名" and sex "boy" is shown, and it is
     * not saved.
     */
    @Override
    public void setUpHeadAndNick() {
        if (message.direct() == EMMessage.Direct.SEND) {
            usernickView.setVisibility(View.GONE);
            UserBean currentUser = WhistleApplication.instance2.getCurrentUser();
            headView.setUserBean(currentUser);
        } else {
            usernickView.setVisibility(View.VISIBLE);
            UserBean bean = null;
            String remoteUserId = message.getFrom();
            bean = WhistleApplication.instance2.userInfoStore.getUserInfo(remoteUserId);
            if (bean == null) {
                String userInfo = null;
                try {
                    userInfo = message.getStringAttribute("user_info");
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                // getStringAttribute throws when the attribute is missing or is not a string,
                // leaving userInfo null, so the JSON-object form is tried next.
                if (userInfo == null) {
                    try {
                        userInfo = message.getJSONObjectAttribute("user_info").toString();
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                }
                if (userInfo != null) {
                    bean = WhistleUtils.gson.fromJson(userInfo, UserBean.class);
                    if (bean != null) {
                        WhistleApplication.instance2.userInfoStore.saveUserInfo(bean.getUser_id(),
                                bean);
                    }
                }

                if (bean == null) {
                    bean = new UserBean();
                    bean.setHead("");
                    bean.setName("匿名");
                    bean.setSex("boy");
                }
            }
            headView.setUserBean(bean);
            // The nick runs through splitUserNick rather than being shown raw.
            usernickView.setText(EaseUserUtils.splitUserNick(bean.getName()));
        }
    }

    @Override
    public void setUserHeadClickListener() {
        headView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onHeadClick();
            }
        });
    }

    @Override
    public void setUserHeadLongClickListener() {
        headView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without an itemClickListener the handler returns false, so the long press is not
                // consumed. Otherwise sent messages report the current user's id and received ones
                // report the sender.
                if (itemClickListener != null) {
                    if (message.direct() == EMMessage.Direct.SEND) {
                        itemClickListener.onUserAvatarLongClick(EMClient.getInstance().getCurrentUser());
                    } else {
                        itemClickListener.onUserAvatarLongClick(message.getFrom());
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void setUserHeadVisibility(int visibility) {
        headView.setVisibility(visibility);
    }

    @Override
    public void setupTimeStamp(TextView timeStamp) {
        // When showToday() is true the result becomes the today string, a space, then the
        // formatted date.
        long msgTime = message.getMsgTime();
        String dateStr = DateUtils.getDateStringInWhistle(msgTime);
        if (showToday()) {
            String todayStr = context.getResources().getString(com.prirarix.whistle.R.string.time_today);
            dateStr = todayStr + " " + dateStr;
        }
        timeStamp.setText(dateStr);
    }

    @Override
    public void showToast(String msg) {
        BottomToast.showText(context, msg);
    }

    /**
     * Updates the relation panel, then the feedback panel. The labeled block lets a JSON parse
     * failure leave only the relation part.
     */
    @Override
    public void updateExtendPanel() {
        Context context1 = context;
        relation:
        if (relationPanel != null) {
            // Defaults to an empty string, so a message without "relation_info" hides the panel.
            String relationInfo = this.message.getStringAttribute("relation_info", "");
            if (TextUtils.isEmpty(relationInfo)) {
                relationPanel.setVisibility(View.GONE);
            } else {
                RelationBean relationBean;
                try {
                    relationBean = GsonUtils.gson.fromJson(relationInfo, new RelationBeanType().getType());
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.debug(GuideTags.TAG, "-----relation format json error: " + e.getMessage());
                    relationPanel.setVisibility(View.GONE);
                    // 解析失败时仍继续更新点赞面板
                    break relation;
                }
                // Hidden only when both the action list and msg are empty; otherwise the panel is
                // shown with whichever of the two is present.
                if (CommonUtils.isListNullOrEmpty(relationBean.getAction()) && TextUtils.isEmpty(relationBean.getMsg())) {
                    relationPanel.setVisibility(View.GONE);
                    AppLogger.debug(GuideTags.TAG, "-----relation is null: ");
                } else {
                    TextView title = relationPanel.findViewById(com.prirarix.whistle.R.id.relation_title);
                    // The top divider is shown only for text messages whose "msg_type" is 2.
                    boolean hasFeedback = this.message.getType() == EMMessage.Type.TXT
                            && this.message.getIntAttribute("msg_type", 0) == 2;
                    View dividerTop = relationPanel.findViewById(com.prirarix.whistle.R.id.divider);
                    dividerTop.setVisibility(hasFeedback ? View.VISIBLE : View.GONE);
                    LinearLayout container = relationPanel.findViewById(com.prirarix.whistle.R.id.relation_item_container);
                    // Cleared first so that repeated updates do not stack duplicate action items
                    // in the container.
                    container.removeAllViews();
                    String msg = relationBean.getMsg();
                    boolean hasMsg = !TextUtils.isEmpty(msg);
                    if (hasMsg) {
                        SpannableString stringBuilder = new SpannableString(msg);
                        // formatMessage adds spans to the SpannableString, and LinkMovementHelper
                        // makes those spans respond to taps.
                        MessageUtils.formatMessage(stringBuilder, msg);
                        title.setText(stringBuilder);
                        title.setMovementMethod(LinkMovementHelper.getInstance());
                    }
                    title.setVisibility(hasMsg ? View.VISIBLE : View.GONE);
                    List<SpanActionBean> actions = relationBean.getAction();
                    if (!CommonUtils.isListNullOrEmpty(actions)) {
                        for (SpanActionBean action : actions) {
                            TextView actionTv = new TextView(context1);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                            );
                            params.setMargins(0, 0, 0, DensityUtils.dpToPx(10, context1));
                            actionTv.setLayoutParams(params);
                            actionTv.setMaxWidth(DensityUtils.dpToPx(204, context1));
                            actionTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                            // Each action becomes a bullet line, "• " plus its text, with one
                            // ActionSpan over the whole string. The text is 14dip, at most 204dp
                            // wide, with a 10dp bottom margin.
                            String itemContent = "• " + action.getText();
                            SpannableString builder = new SpannableString(itemContent);
                            builder.setSpan(new ActionSpan(context1, action),
                                    0, itemContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            actionTv.setText(builder);
                            actionTv.setMovementMethod(LinkMovementHelper.getInstance());
                            container.addView(actionTv);
                        }
                    }
                    relationPanel.setVisibility(View.VISIBLE);
                }
            }
        }

        Context context = this.context;
        EMMessage message = this.message;
        if (likePanel != null) {
            View likeContainer = likePanel.findViewById(R.id.btn_like);
            View dislikeContainer = likePanel.findViewById(R.id.btn_dislike);
            AppCompatImageView likeIv = likePanel.findViewById(R.id.image_like);
            AppCompatImageView dislikeIv = likePanel.findViewById(R.id.image_dislike);
            // Feedback shows only for received messages whose "feedback" attribute is 1; sent
            // messages and a missing attribute (default 0) hide the panel.
            boolean isReceivedText = message.direct() != EMMessage.Direct.SEND;
            boolean hasFeedback = message.getIntAttribute("feedback", 0)
                    == 1;
            boolean doFeedback = isReceivedText && hasFeedback;
            if (!doFeedback) {
                likePanel.setVisibility(View.GONE);
            } else {
                likePanel.setVisibility(View.VISIBLE);

                // Values of "android_custom_liked": 0 shows both buttons enabled and unselected; 1
                // shows only like, selected and disabled; 2 shows only dislike, selected and
                // disabled; any other value hides both.
                int liked = message.getIntAttribute("android_custom_liked", 0);

                if (0 == liked) {
                    likeContainer.setVisibility(View.VISIBLE);
                    dislikeContainer.setVisibility(View.VISIBLE);

                    likeIv.setSelected(false);
                    likeIv.setEnabled(true);
                    dislikeIv.setSelected(false);
                    dislikeIv.setEnabled(true);
                } else if (1 == liked) {
                    likeContainer.setVisibility(View.VISIBLE);
                    dislikeContainer.setVisibility(View.GONE);

                    likeIv.setSelected(true);
                    likeIv.setEnabled(false);
                } else if (2 == liked) {
                    likeContainer.setVisibility(View.GONE);
                    dislikeContainer.setVisibility(View.VISIBLE);

                    dislikeIv.setSelected(true);
                    dislikeIv.setEnabled(false);
                } else {
                    likeContainer.setVisibility(View.GONE);
                    dislikeContainer.setVisibility(View.GONE);
                }
            }

            // Listeners are attached even when the panel is hidden, and a single
            // FeedbackClickListener instance serves both images for this message.
            FeedbackClickListener feedbackListener = new FeedbackClickListener(context, message);
            likeIv.setOnClickListener(feedbackListener);
            dislikeIv.setOnClickListener(feedbackListener);
        }
    }
}
