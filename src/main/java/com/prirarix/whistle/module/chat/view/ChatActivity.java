/*
 * Hosts a one-to-one or group chat screen around an EaseChatFragment, or a RobotChatFragment for
 * service chats, configured from Intent extras. onCreate may finish early when chat is disabled
 * for a non-service chat. Otherwise setupChat builds the title bar, resolves the conversation id
 * and type, restores the draft and pending @-mentions from LocalPrefs, and installs the fragment.
 * onNewIntent and onDestroy both save the current draft and mark the conversation read, and
 * onNewIntent then rebuilds the screen for the new intent. A local broadcast receiver and an
 * event-bus subscriber keep the title, message list and flags in step, while downloadTasks and
 * isDownloading decide whether leaving needs a confirmation dialog.
 */
package com.prirarix.whistle.module.chat.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.model.AtInfo;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.EaseUtils;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.EmptyData;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.manager.IMSettingManager;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.notice.util.CommonUtils;
import app.util2.LocalBroadcastUtils;
import app.util2.TimeoutTransformer;
import app.database.LocalPrefs;
import app.notice.util.AppLogger;
import app.util2.DialogClickListener;
import app.notice.util.DismissDialogListener;
import app.notice.util.NoticeHelper;
import app.chat.group.ChatFragment;
import app.chat.group.ChatSwipeBackListener;
import app.chat.group.GroupInfoFetchTask;
import app.chat.group.RobotChatFragment;
import chat.ChatHelper;
import app.api.ApiClient;
import app.api2.ApiManager;
import app.network.ApiObserver;
import app.widget.BottomToast;
import app.listener.ContinuousClickListener;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;

public class ChatActivity extends SwipeBackActivity {

    public static final String TAG = ChatActivity.class.getSimpleName();

    public EaseChatFragment chatFragment;

    public FragmentManager fragmentManager;

    public int chatType;
    /**
     * Set from the "key_is_for_service" extra; it picks RobotChatFragment, hides the voice-mode
     * flag and skips the chat-disabled check.
     */
    public boolean forService;
    public String chatName;
    /**
     * Taken from the "uid" extra, or "admin" when that is missing. It keys the conversation, the
     * group lookup and the draft and @-list prefs.
     */
    public String chatId;

    /**
     * Holds the observer of the pending setChatStatus request. While it is non-null,
     * onMessageSendSuccess starts no new request; a failure or onNewIntent clears it.
     */
    public Disposable sendDisposable;
    /**
     * 私聊消息是否发送成功过
     */
    public boolean messageSendSucceeded;

    public IMSettingManager imSettingManager;

    public ImageView voiceModelFlagView;
    public ImageView notDisturbFlagView;

    public TextView titleTextView;

    public TextView rightTextView;

    /**
     * Download threads tied to this screen, removed by identity in removeDownloadTask. When the
     * list is non-empty and isDownloading is true, confirmExit asks before leaving.
     */
    public final List<NoticeHelper.DownloadThread> downloadTasks = new ArrayList<>();
    public boolean isDownloading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs in to the chat SDK with all-null arguments before any conversation or group is
        // looked up.
        ChatHelper.INSTANCE.loginEaseChat(null, null, null);
        Intent intent = getIntent();
        forService = intent.getBooleanExtra("key_is_for_service", false);

        // The disabled check applies only once cloudConfig is loaded. Returning before
        // setContentView means the receiver and subscriber are never registered, and onDestroy
        // skips unregistering them under the same condition.
        if (application.cloudConfig != null) { //云端关闭或管理员关闭
            if (!WhistleUtils.isChatEnabled() && !forService) {
                BottomToast.showText(application, R.string.core_chat_closed);
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_chat);

        // setupChat needs the fragment_container from the content view, and it also reads
        // rightTextView, which createRightView assigns.
        setupChat();

        // Every action listed here is handled by broadcastReceiver, which onDestroy unregisters.
        LocalBroadcastUtils.registerActions(
                broadcastReceiver, "com.prirarix.whistle.update_user",
                "com.prirarix.whistle.chat_message_delete",
                "com.prirarix.whistle.chat_refresh_list",
                "com.prirarix.whistle.action_fetch_group_info_succeed",
                "com.prirarix.whistle.action_emgroup_user_removed",
                "com.prirarix.whistle.action_emgroup_destroy",
                "com.prirarix.whistle.action_voice_play_model_changed"
        );
        CommonUtils.registerSubscriber(this);
    }

    /**
     * Rebuilds the whole screen from the current intent, and is called again from onNewIntent.
     * Because the fragment is replaced, each new intent gets a fresh ChatFragment.
     */
    public final void setupChat () {
        imSettingManager = WhistleApplication.instance.imSettingManager;
        //初始化titlebar
        TextView nameTextView;
        View titleView = LayoutInflater.from(this).inflate(R.layout.chat_title_view_layout, null);
        nameTextView = titleView.findViewById(R.id.tv_title_name);
        titleTextView = nameTextView;
        voiceModelFlagView = titleView.findViewById(R.id.iv_voice_model_flag);
        // Service chats never show the voice-mode flag.
        voiceModelFlagView.setVisibility(forService ? View.GONE: View.VISIBLE);
        notDisturbFlagView = titleView.findViewById(R.id.iv_not_disturb_flag);
        setTitleCenterView(titleView);
        voiceModelFlagView.setImageResource(imSettingManager.isHeadPhoneModel() ? R.drawable.icon_head_phone : R.drawable.icon_speaker_phone);

        //设置聊天的相关信息
        swipeBackHelper.swipeBackLayout.setSwipeBackListener(new ChatSwipeBackListener(this));


        chatId = getIntent().getStringExtra("uid");
        if (chatId == null) {
            chatId = "admin";
            AppLogger.error(TAG, "input jid is null !!!");
        }

        AppLogger.debug(TAG, "input jid is " + chatId);

        //判断是否通过通知跳转过来，如果是，把未读消息置零
        if(getIntent().getBooleanExtra("statusbar", false)) {
            EMConversation ec = EMClient.getInstance().chatManager().getConversation(chatId);
            if(ec != null) {
                ec.markAllMessagesAsRead();
            }
            // Unlike markConversationRead, this broadcast is sent even when no conversation exists
            // yet.
            LocalBroadcastUtils.sendAction("com.prirarix.whistle.converastion_unread_changed");
        }


        //设置聊天类型，获取标题信息
        chatType = getIntent().getIntExtra("chatType", 1);
        // A missing extra defaults to 1, a single chat. Any other value takes the group branch,
        // but only exactly 2 shows the group-detail button.
        if (chatType == 1) {
            chatName = getIntent().getStringExtra("name");
            String name = chatName;
            nameTextView.setText(name);

            UserBean userBean = application.userInfoStore.getUserInfo(chatId);
            // An uncached user is requested with a null callback, so the title keeps the "name"
            // extra for now.
            if (userBean == null) {
                ApiClient.getInstance().getUserInfoById(chatId, null);
            }
        } else {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(chatId);
            // The fetch task is posted to the worker thread even when the group is not cached
            // locally.
            WhistleApplication.instance.workerHandler.post(new GroupInfoFetchTask(ChatActivity.this, group));
            if (group != null) {
                updateGroupTitle(group);
                String groupId = group.getGroupId();
                updateNotDisturbFlag(groupId);
            } else {
                // Without a cached group, the raw chatId serves as the title.
                String name = chatId;
                nameTextView.setText(name);
            }
            //检查缓存中有没有 @ 信息
            String atListStr = LocalPrefs.getString2("at_list_" + chatId, "");
            // saveDraft stores this entry as a JSON list of AtInfo. Loading it into
            // EaseAtMessageHelper lets the mentions in the restored draft still resolve.
            if (!TextUtils.isEmpty(atListStr)) {
                Type listType = new TypeToken<List<AtInfo>>() {}.getType();
                List<AtInfo> atUsers = WhistleUtils.gson.fromJson(atListStr, listType);
                EaseAtMessageHelper.get().initToAtUserList(atUsers);
            }
        }

        rightTextView.setVisibility(chatType == 2 ? View.VISIBLE : View.GONE);

        String chatDraft = LocalPrefs.getString2("chat_draft_" + chatId, "");
        String defaultText = getIntent().getStringExtra("extra_chat_default_text");
        boolean sendDirectly = getIntent().getBooleanExtra("send_directly", false);
        String questionId = getIntent().getStringExtra("question_id");

        //设置聊天信息和消息实体布局的适配器
        //新建EaseChatFragment来显示消息记录
        chatFragment = forService ? new RobotChatFragment() : new ChatFragment();
        Bundle args = new Bundle();
        args.putInt("chatType", chatType);
        //传入目标ID
        args.putString("userId", chatId);
        // Default text takes priority over the saved draft. For example, a default of "hi" and a
        // draft of "abc" give "hi".
        args.putString("chat_draft", !TextUtils.isEmpty(defaultText) ? defaultText : chatDraft);
        args.putBoolean("send_directly", sendDirectly);
        // A missing question id is passed as an empty string rather than null.
        args.putString("question_id", !TextUtils.isEmpty(questionId) ? questionId : "");

        args.putInt("newMsgCount", getIntent().getIntExtra("newMsgCount", 0));
        args.putString("lastMsgId",  getIntent().getStringExtra("lastMsgId"));

        args.putBoolean("hasAtMeMsg", getIntent().getBooleanExtra("hasAtMeMsg", false));
        args.putString("firstAtMeMsgId", getIntent().getStringExtra("firstAtMeMsgId"));

        chatFragment.setArguments(args);
        // The activity draws its own title view, so the fragment's title bar stays hidden;
        // onResume hides it again.
        chatFragment.hideTitleBar();
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The first setup adds the fragment, and later setups from onNewIntent replace it, so chat
        // fragments never stack in the container.
        if (fragmentManager.getFragments().size() == 0) {
            transaction.add(R.id.fragment_container, chatFragment).commit();
        } else {
            transaction.replace(R.id.fragment_container, chatFragment).commit();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (sendDisposable != null) {
            sendDisposable.dispose();
        }
        sendDisposable = null;
        messageSendSucceeded = false;
        //新的intent启动时，保存先前聊天的草稿
        saveDraft();
        markConversationRead();
        setIntent(intent);
        setupChat();
        // Only the flag is reset here; downloadTasks keeps its entries.
        isDownloading = false;
    }

    /**
     * Marks the current chatId's conversation read and broadcasts the unread change, but only when
     * the conversation exists.
     */
    public final void markConversationRead() {
        EMConversation ec = EMClient.getInstance().chatManager().getConversation(chatId);
        if (ec != null) {
            ec.markAllMessagesAsRead();
            LocalBroadcastUtils.sendAction("com.prirarix.whistle.converastion_unread_changed");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (chatFragment != null) {
            chatFragment.hideTitleBar();
        }
        // Dismisses any pending notification for this chat while it is on screen.
        EaseUI.getInstance().getNotifier().cancelNotification(chatId);
        if (chatType == 2) {
            updateNotDisturbFlag(chatId);
            EaseAtMessageHelper.get().removeAtMeGroup(chatId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonUtils.unregisterSubscriber(this);
        if (application.cloudConfig != null) { //云端关闭或管理员关闭
            // When chat is disabled for a non-service chat, the receiver is never unregistered and
            // the draft is not saved. This matches the early finish in onCreate, where the
            // receiver was never registered.
            if (!WhistleUtils.isChatEnabled() && !forService) {
                return;
            }
        }
        LocalBroadcastUtils.unregisterReceiver2(broadcastReceiver);
        // saveDraft dereferences chatFragment and its input text, so any exception here is printed
        // and swallowed to let destruction finish.
        try {
            markConversationRead();
            saveDraft();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Persists the input under "chat_draft_" + chatId. The @-list is written only when the text
     * contains AT_MARK and the helper yields a non-empty list. Text with no AT_MARK clears the
     * entry, while an empty list leaves the previous entry untouched. The helper's list is cleared
     * at the end so the next chat starts with none.
     */
    public final void saveDraft() {
        String inputText = chatFragment.getInputText();
        LocalPrefs.putString("chat_draft_" + chatId, inputText);
        if (inputText.contains(EaseConstant.AT_MARK)) {
            List<AtInfo> atUsers = EaseAtMessageHelper.get().getAtInfoList(inputText);
            if (!CommonUtils.isListNullOrEmpty(atUsers)) {
                LocalPrefs.putString("at_list_" + chatId, WhistleUtils.gson.toJson(atUsers));
            }
        } else {
            LocalPrefs.putString("at_list_" + chatId, "");
        }
        EaseAtMessageHelper.get().cleanToAtUserList();
    }

    @Override
    public View createLeftView() {
        View leftView = generateDefaultLeftView();
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes through the same download check as the hardware back key.
                confirmExit();
            }
        });
        return leftView;
    }

    @Override
    public View createRightView() {
        rightTextView = generateTextRightView(R.string.chat_group_detail);
        rightTextView.setOnClickListener(new ContinuousClickListener(1000) {
            @Override
            public void onContinuousClick(View view) {
                EMGroup group = EMClient.getInstance().groupManager().getGroup(chatId);
                Intent intent = new Intent(ChatActivity.this, UserGroupDetailActivity.class);
                intent.putExtra("KEY_from_chat_group", true);
                // Falls back to chatId when the group is not cached locally.
                intent.putExtra("groupId", group != null ? group.getGroupId() : chatId);
                startActivity(intent);
            }
        });
        return rightTextView;
    }

    @Override
    public void onBackPressed() {
        // The robot fragment gets the first chance at the back key, and a true result means it
        // consumed the press.
        if (chatFragment instanceof RobotChatFragment) {
            if(((RobotChatFragment) chatFragment).onBackPressed()){
                return;
            }
        }
        confirmExit();
    }

    public final void updateNotDisturbFlag(String groupId) {
        // INVISIBLE rather than GONE keeps the flag's space in the title layout.
        notDisturbFlagView.setVisibility(imSettingManager.rejectGroups.contains(groupId) ? View.VISIBLE : View.INVISIBLE);
    }

    public final void updateGroupTitle(EMGroup group) {
        String name;
        // A count above zero is formatted into the title; for example, 5 members give
        // group_chat_with_count with "5". Otherwise the generic group string is shown.
        if (group != null && EaseUtils.getMemberCount(group) > 0) {
            name = getString(R.string.group_chat_with_count, EaseUtils.getMemberCount(group) + "");
        } else {
            name = getString(R.string.user_group);
        }
        titleTextView.setText(name);
    }

    /**
     * Receives every event-bus object but acts only on EMMessage, and reports at most once per
     * chat. Success sets messageSendSucceeded, which blocks further calls. Failure clears
     * sendDisposable, so the next sent message retries. Single chats send userId and group chats
     * send groupId, with the other left null.
     */
    @Subscribe
    public void onMessageSendSuccess(Object object) {
        if(object instanceof EMMessage && sendDisposable == null && !messageSendSucceeded) {
            EMMessage message = (EMMessage)object;
            System.out.println("ChatActivity onMessageSendSuccess , message is ---" + message);
            String userId = null;
            String groupId = null;
            if (chatType == 2) {
                groupId = chatId;
            } else {
                userId = chatId;
            }
            ApiObserver<EmptyData> observer;
            ApiManager.Companion.getInstance().getUserApi().setChatStatus(userId, groupId).compose(TimeoutTransformer.INSTANCE).subscribe(observer = new ApiObserver<EmptyData>() {
                @Override
                public void handleSuccess(@Nullable EmptyData data) {
                    messageSendSucceeded = true;
                }

                @Override
                public void handleFailure(int code, @Nullable String message, boolean isNetError, @Nullable EmptyData data) {
                    sendDisposable = null;
                }
            });
            sendDisposable = observer;
        }
    }

    /**
     * Every task's listener gets onError("627") and the task is flagged stopped before the list is
     * cleared and the screen finishes.
     */
    public final void cancelDownloadsAndFinish() {
        if (!CommonUtils.isListNullOrEmpty(downloadTasks)) {
            for (NoticeHelper.DownloadThread task : downloadTasks) {
                Objects.requireNonNull(task);
                AppLogger.debug("nativedownload", "DownloadThread stopDownload");
                // 设置状态为627
                task.listener.onError("627");
                task.stopped = true;
            }
            downloadTasks.clear();
        }
        finish();
    }

    /**
     * There are three outcomes. Active downloads ask for confirmation, idle tasks are cancelled
     * without asking, and with no tasks the screen simply finishes.
     */
    public void confirmExit() {
        if (!CommonUtils.isListNullOrEmpty(downloadTasks)) {
            if (isDownloading) {
                View.OnClickListener leftClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelDownloadsAndFinish();
                    }
                };

                // The dialog is not cancelable, so it closes only through the OK button, which
                // cancels downloads and finishes, or the cancel button, which only dismisses it.
                final AlertDialog dialog = new AlertDialog.Builder(ChatActivity.this, R.style.dialog).setCancelable(false).create();
                View view = LayoutInflater.from(ChatActivity.this).inflate(R.layout.down_loading_exit_confirm_dialog_layout, null);
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                dialog.show();
                view.findViewById(R.id.ok).setOnClickListener(new DialogClickListener(dialog, leftClickListener));
                view.findViewById(R.id.cancel).setOnClickListener(new DismissDialogListener(dialog));
                dialog.setContentView(view);
            } else {
                cancelDownloadsAndFinish();
            }
        } else {
            finish();
        }
    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("com.prirarix.whistle.update_user")) {
                if (chatFragment != null) {
                    chatFragment.refresh();
                }
                UserBean userBean = (UserBean) intent.getSerializableExtra("data");
                if (userBean == null) {
                    return;
                }
                String updateUserId = userBean.getUser_id();
                // Only the part of chatId before the first "_" is compared; for example, a chatId
                // of "u123_x" matches user "u123".
                if (updateUserId.equals(chatId.split("_")[0])) {
                    String name = userBean.getName();
                    titleTextView.setText(name);
                }
            } else if (action.equals("com.prirarix.whistle.chat_refresh_list")) {
                if (chatFragment != null) {
                    chatFragment.refresh();
                }
            } else if (action.equals("com.prirarix.whistle.chat_message_delete")) {
                if (chatFragment != null) {
                    String messageId = intent.getStringExtra("data");
                    chatFragment.onMessageDelete(messageId);
                }
            } else if (action.equals("com.prirarix.whistle.action_fetch_group_info_succeed")) {

                // The title is refreshed from the group cache only for group chats.
                if (chatType == 2) {
                    EMGroup group = EMClient.getInstance().groupManager().getGroup(chatId);
                    if (group != null) {
                        updateGroupTitle(group);
                    }
                }
            } else if (action.equals("com.prirarix.whistle.action_emgroup_user_removed")) {
                String groupId = intent.getStringExtra("groupId");
                String groupName = intent.getStringExtra("groupName");
                if (chatId.equals(groupId)) {
                    // The toast is shown only when this screen is in front, but the screen
                    // finishes either way.
                    if (application.currentActivity == ChatActivity.this) {
                        showToast(getString(R.string.remove_from, groupName));
                    }
                    finish();
                }
            } else  if (action.equals("com.prirarix.whistle.action_emgroup_destroy")) {
                String groupId = intent.getStringExtra("groupId");
                String groupName = intent.getStringExtra("groupName");
                if (chatId.equals(groupId)) {
                    if (application.currentActivity == ChatActivity.this) {
                        showToast(getString(R.string.group_destroy, groupName));
                    }
                    finish();
                }
            } else if (action.equals("com.prirarix.whistle.action_voice_play_model_changed")) {
                voiceModelFlagView.setImageResource(imSettingManager.isHeadPhoneModel() ? R.drawable.icon_head_phone : R.drawable.icon_speaker_phone);
            }
        }
    };

    /**
     * Compares by identity and removes every matching entry. isDownloading drops to false once the
     * list is empty.
     */
    public void removeDownloadTask(NoticeHelper.DownloadThread task) {
        Iterator<NoticeHelper.DownloadThread> iterator = downloadTasks.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() == task) {
                iterator.remove();
            }
        }
        if (CommonUtils.isListNullOrEmpty(downloadTasks)) {
            isDownloading = false;
        }
    }
}
