/*
 * Sets up and wraps the Hyphenate IM client: options, push vendors, connection, message and group
 * listeners. It also builds notification text and unread counts from conversations. init must run
 * before the other members depend on the client. getInstance hands out one shared object whose
 * connected flag and recallReceiver are updated by the inner ConnectionListener. Sender names come
 * from the user info store: getSenderName looks up a user, and fetchUserInfo fills the store from
 * message attributes or the robot config when the lookup misses.
 */
package app.notice.util;

import android.text.TextUtils;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.push.EMPushConfig;
import com.prirarix.baselib.BaseApplication;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.RobotConfig;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.RecallMsgReceiver;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.api.ApiCallback;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.database.LocalPrefs;
import app.inject.SessionKickHandler;
import app.util2.LocalBroadcastUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class ChatUtils {
    /**
     * Becomes true only after every listener in init has been registered.
     */
    public boolean initialized = false;
    /**
     * Starts true and is set to false only inside the runnable that onDisconnected posts to the
     * main handler, so it flips after that runnable runs.
     */
    public boolean connected = true;
    public static ChatUtils instance;

    /**
     * Lazily creates the single shared instance on first call.
     */
    public static ChatUtils getInstance() {
        if (instance == null) {
            instance = new ChatUtils();
        }
        return instance;
    }

    public void init(final WhistleApplication context) {
        EaseUI easeUI = EaseUI.getInstance();
        //初始化
        EMOptions options = new EMOptions();
        // Delivery and read acks are both turned off, so the client sends neither receipt.
        options.setRequireDeliveryAck(false);
        options.setRequireAck(false);
        options.setDeleteMessagesAsExitGroup(true);
        EMPushConfig.Builder builder = new EMPushConfig.Builder(context);
        if (!TextUtils.isEmpty("YOUR_MI_APP_ID")) {
            builder.enableMiPush("YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
        }
        if (!TextUtils.isEmpty("YOUR_OPPO_APP_KEY")) {
            builder.enableOppoPush("YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
        }
        // Vivo push is enabled only when the manifest carries its API key meta-data.
        if (!TextUtils.isEmpty(WhistleUtils.getMetaDataString(context, "com.vivo.push.api_key"))) {
            builder.enableVivoPush();
        }
        String huawei_appId = WhistleUtils.getMetaDataString(context, "com.huawei.hms.client.appid");
        // Huawei push is enabled only when the app id meta-data is present and longer than 7
        // characters.
        if (huawei_appId != null && huawei_appId.length() > 7) {
            builder.enableHWPush();
        }

        options.setPushConfig(builder.build());
        options.setSortMessageByServerTime(true);
        // Auto-login is off, so a separate explicit login must happen after init before the
        // connection listener fires.
        options.setAutoLogin(false);
        easeUI.init(context, options);

        try {
            // A failure here is only logged. init still continues to register the message and
            // group listeners.
            EMClient.getInstance().addConnectionListener(new ConnectionListener());
        } catch (Exception e) {
            e.printStackTrace();
        }

        EMClient.getInstance().setDebugMode(false);
        EMClient.getInstance().chatManager().addMessageListener(new ChatMessageListener(this, context, easeUI));
        EMClient.getInstance().groupManager().addGroupChangeListener(new ChatGroupChangeListener(this));
        initialized = true;
    }

    /**
     * The result has the form "name: digest". For example, a text digest "hi [abc]" from Tom
     * becomes "Tom: hi [表情]".
     */
    public static String getNotificationText(EMMessage message) {
        String notificationText = EaseCommonUtils.getMessageDigest(message, WhistleApplication.instance2);

        //表情替换
        if (message.getType() == EMMessage.Type.TXT) {
            // Any bracketed run of 3 to 10 characters in a text message counts as an emoticon code
            // and is replaced.
            Pattern pattern = Pattern.compile("\\[.{3,10}\\]");
            notificationText = notificationText.replaceAll(pattern.pattern(), "[表情]");
        }

        String from = getConversationName(message);
        notificationText = from + ": " + notificationText;

        // In group chats, a message that mentions the current user gets the "were mentioned"
        // resource string as a prefix.
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            if (EaseAtMessageHelper.get().isAtMeMsg(message)) {
                notificationText = BaseApplication.instance.getResources().getString(R.string.were_mentioned) + notificationText;
            }
        }
        return notificationText;
    }

    public static String getConversationName(EMMessage message) {
        String conversationName;
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            // A group missing from the local group manager falls back to the sender's name rather
            // than failing.
            EMGroup group = EMClient.getInstance().groupManager().getGroup(message.getTo());
            if (group == null) {
                conversationName = getSenderName(message);
            } else {
                conversationName = group.getGroupName();
            }
        } else {
            conversationName = getSenderName(message);
        }
        return conversationName;
    }

    /**
     * 获取未读会话的消息条数
     */
    public static int getUnreadCount() {
        // The map is fetched outside the lock. Only the summation is synchronized on the class.
        Map<String, EMConversation> conversationMap = EMClient.getInstance().chatManager().getAllConversations();
        int unread_count = 0;
        synchronized (ChatUtils.class) {
            // Loop over all conversations
            Iterator<EMConversation> values;
            for (values = conversationMap.values().iterator(); values.hasNext(); ) {
                EMConversation emConversation = values.next();
                // Groups marked as rejected in the IM settings are excluded from the total.
                // One-to-one conversations always count.
                if (emConversation.isGroup()) {
                    if (!WhistleApplication.instance2.imSettingManager.isGroupRejected(emConversation.conversationId())) {
                        unread_count += emConversation.getUnreadMsgCount();
                    }
                } else {
                    unread_count += emConversation.getUnreadMsgCount();
                }

            }
        }
        return unread_count;
    }

    public static UserBean getUserBean(String userId) {
        UserBean info = null;
        if (userId != null) {
            info = WhistleApplication.instance2.userInfoStore.getUserInfo(userId);
        }
        return info;
    }

    /**
     * Resolution order is the cached user, then user info parsed from the message, then the
     * message's own user name.
     */
    public static String getSenderName(EMMessage message) {
        UserBean userBean = getUserBean(message.getFrom());
        if (userBean == null) {
            fetchUserInfo(message);
            userBean = getUserBean(message.getFrom());
        }
        return userBean == null ? message.getUserName() : userBean.getName();
    }

    public static void fetchUserInfo(EMMessage message) {
        UserBean userBean = null;

        // Messages from the service account take name and avatar from the cloud robot config.
        // Without that config nothing is stored.
        if ("admin".endsWith(message.getFrom())) {
            userBean = UserBean.getServiceUser();
            RobotConfig robot = WhistleApplication.instance2.cloudConfig.getRobot();
            if (robot == null) return;
            userBean.setName(robot.getRobotName());
            userBean.setHead(robot.getRobotImage());
        } else {
            String userInfo = null;
            try {
                // user_info is read first as a string attribute and then as a JSON object. A
                // failure in either is only logged.
                userInfo = message.getStringAttribute("user_info");
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
            if (userInfo == null) {
                try {
                    userInfo = message.getJSONObjectAttribute("user_info").toString();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
            if (userInfo == null) {
                return;
            }
            // The parsed user is stored under its own user_id, not the message sender id.
            userBean = WhistleUtils.gson.fromJson(userInfo, UserBean.class);
        }
        if (userBean != null) {
            WhistleApplication.instance2.userInfoStore.saveUserInfo(userBean.getUser_id(), userBean);
        }
    }

    /**
     * Registered on each connect and unregistered on each disconnect, so only the latest receiver
     * is tracked.
     */
    public RecallMsgReceiver recallReceiver;

    public class ConnectionListener implements EMConnectionListener {

        @Override
        public void onConnected() {
            connected = true;
            AppLogger.debug("ChatHelper.class", "login succeed!");

            // 重置下载中文件消息的下载状态
            Set<String> pengding_download_ids = LocalPrefs.getStringSet2("im_file_download_ing_list_sp", new HashSet<String>());
            for (String id : pengding_download_ids) {
                EMMessage message = EMClient.getInstance().chatManager().getMessage(id);
                // Ids whose messages no longer exist locally are skipped.
                if (message == null) {
                    continue;
                }
                message.setAttribute("file_download_state", 2);
                message.setAttribute("file_download_ing_state", false);
                EMClient.getInstance().chatManager().updateMessage(message);
            }

            LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_create_conversation");

            recallReceiver = new RecallMsgReceiver();
            LocalBroadcastUtils.registerAction("recall_message", recallReceiver);
        }

        @Override
        public void onDisconnected(final int error) {
            WhistleApplication.instance2.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AppLogger.debug("ChatHelper.class", "login failed, error code :" + error);

                    String errStr = "调试信息，环信自动重连失败(" + error + ")，原因：";
                    // Only the login-on-another-device error logs the user out of chat. Every
                    // branch just extends the debug text.
                    if (error == EMError.USER_REMOVED) {
                        // 显示帐号已经被移除
                        errStr += "账号已被移除";
                    } else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                        // 显示帐号在其他设备登录
                        errStr += "账号被踢掉";
                        try {
                            SessionKickHandler.logoutFromChat();
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    } else {
                        errStr += "参照错误码";
                    }
                    AppLogger.debug("ChatHelper.class", errStr);
                    connected = false;
                }
            });
            WhistleApplication app = WhistleApplication.instance2;
            if (app.cloudConfig != null) {
                // Resending the device token and push id is skipped when cloud config is missing
                // or when the current user is the default user object (compared by reference).
                boolean isOldMode = app.getCurrentUser() == UserBean.getDefaultUser();
                if (!isOldMode) {
                    ApiClient.getInstance().reSendMsgInfo(app.getDeviceToken(), app.pushId, new ApiCallback() {
                        @Override
                        public void onResponse(ApiRequest response) {
                            NoticeHelper.handleResendInfo(response, null);
                        }
                    });
                }
            }

            // Runs on the calling thread, before the posted runnable executes.
            LocalBroadcastUtils.unregisterReceiver2(recallReceiver);
        }
    }


}
