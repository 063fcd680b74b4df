/*
 * Robot customer-service chat screen built on EaseChatFragment. On creation it may fetch a welcome
 * greeting at most once every ten minutes and may queue a preset question through
 * QuestionSendTask. It also installs a simple input menu whose typing timeout asks
 * TipTimeOutListener for suggested questions. Each outgoing text carries key_question_type: 0 for
 * typed text and 1 for a chosen question. The sendSuccess subscriber reports sent texts to the
 * server as a search or an answer according to that type. The guide dialog fills static RobotGuide
 * state, first from disk cache and then from a fresh category request.
 */
package app.chat.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.QuestionTipPopup;
import com.hyphenate.easeui.widget.EaseChatSimpleInputMenu;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.exceptions.HyphenateException;
import com.prirarix.baselib.BaseApplication;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.SpanActionBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.LiteLoadingView;
import com.prirarix.whistle.module.chat.model.RobotQBean;
import com.prirarix.whistle.module.chat.utils.RobotGuide;

import app.api.UntypedResultTypeD0;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.UntypedResultTypeD2;
import app.api.ResponseErrorHandler;
import app.api.RobotGuideCategoryListType;
import app.album.picker.ChatMessageHelper;
import app.cache.DiskCache;
import app.chat.robot.CategoryCheckListener;
import app.chat.robot.CategoryListTypeToken;
import app.chat.robot.CategoryResponseCallback;
import app.chat.robot.GuideItemClickListener;
import app.chat.robot.QuestionAdapter;
import app.chat.robot.QuestionMapTypeToken;
import app.chat.robot.RobotGuideCloseListener;
import app.chat.robot.RobotGuideDismissListener;
import app.notice.util.AnalyticsHelper;
import app.notice.util.AppLogger;
import app.text.TextHelper;
import app.ui.KeyboardWatcher;
import app.notice.util.CommonUtils;
import app.util2.GsonUtils;
import app.util2.LocalBroadcastUtils;
import app.database.LocalPrefs;
import app.widget.BottomToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RobotChatFragment extends EaseChatFragment {
    public static final String TAG = RobotChatFragment.class.getSimpleName();
    /**
     * Suggestion popup shared with TipTimeOutListener. It is created in initView, so onPause and
     * onBackPressed depend on initView having run.
     */
    public QuestionTipPopup tipPopup;

    @Override
    public void setUpView() {
        // The helper is set before super.setUpView runs, so the base setup already has this helper
        // in place.
        setChatFragmentListener(new ChatFragmentHelper());
        super.setUpView();
    }

    @Override
    public void initView() {
        // customPrimaryMenu is assigned before super.initView runs. TipTimeOutListener later casts
        // it back to EaseChatSimpleInputMenu to clear its text.
        customPrimaryMenu = new EaseChatSimpleInputMenu(holderAct);
        tipPopup = new QuestionTipPopup();
        //聊天输入框监听
        ((EaseChatSimpleInputMenu) customPrimaryMenu).setTimeOutListener(new TipTimeOutListener(this));

        new KeyboardWatcher(holderAct).listener = new BoardVisibilityListener(this);
        super.initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration for the @Subscribe handlers below; it is undone in onDestroy.
        CommonUtils.registerSubscriber(this);

        WhistleUtils.checkNetworkAndToast(holderAct, true);

        // The last welcome time is kept in the shared local prefs file, so the ten-minute limit
        // holds across fragment instances.
        SharedPreferences sp = holderAct.getSharedPreferences(LocalPrefs.getLocalPrefsName(), Context.MODE_PRIVATE);
        long cur = sp.getLong("sp_key_ai_service_welcome_last_time", 0);
        // A stored 0 means no fetch has happened yet. The time is saved before the request goes
        // out, so a failed request still blocks another one for 600000 ms. Example: with the last
        // fetch at t, a visit at t + 9 minutes skips and one at t + 10 minutes fetches.
        if (cur == 0 || System.currentTimeMillis() - cur >= 10 * 60 * 1000L) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("sp_key_ai_service_welcome_last_time", System.currentTimeMillis());
            editor.commit();
            //获取welcome
            ApiClient apiClient = ApiClient.getInstance();
            WelcomeCallback welcomeCallback = new WelcomeCallback(this);
            HashMap<String, String> params = new HashMap<>();
            Type type = new UntypedResultTypeD2(apiClient).getType();
            // The result arrives in WelcomeCallback, which only logs success.
            AsyncExecutors.execute(new ApiRequest(500003, "m=intelligence&a=get", params, welcomeCallback, type,
                    HttpRequest.HttpMethod.GET));
        }

        try {
            // When the fragment has no arguments, getArguments() returns null and this line
            // throws. The catch logs the error and the screen opens without a preset message.
            String defaultMsg = getArguments().getString("chat_draft", "");
            String questionId = getArguments().getString("question_id", "");
            boolean sendDirectly = getArguments().getBoolean("send_directly", false);

            if (sendDirectly) {
                // QuestionSendTask runs 500 ms later through the application's worker handler,
                // after onCreateView has returned.
                WhistleApplication.instance2.workerHandler.postDelayed(new QuestionSendTask(this, questionId, defaultMsg), 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.error(TAG, "send default message error : " + e.getMessage());
        }
        // sendSuccess later reads this same key, with an empty default, when it reports typed
        // text.
        LocalPrefs.remove2("key_customer_service_session_id");
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Subscribe
    public void sendSuccess(EMMessage message) {

        AppLogger.debug(TAG, "sendSuccess: ------------------------ customer --> event : invoke");

        EMMessageBody emMessageBody = message.getBody();

        if (emMessageBody instanceof EMTextMessageBody && message.direct() == EMMessage.Direct.SEND) {
            EMTextMessageBody txtBody = (EMTextMessageBody) emMessageBody;
            String content = txtBody.getMessage();
            TextHelper.logDebugStrings("sendSuccess: ------------------------ customer --> event : ", content, TAG);

            try {
                int questionType = message.getIntAttribute("key_question_type");
                switch (questionType) {
                    case 0:
                        String sessionId = BaseApplication.instance
                                .getSharedPreferences(LocalPrefs.getLocalPrefsName(), Context.MODE_PRIVATE)
                                .getString("key_customer_service_session_id", "");
                        ApiClient.getInstance().searchIntelligence(sessionId, content, new ResponseErrorHandler() {
                            @Override
                            public void handleSuccess(ApiRequest request) {
                                AppLogger.debug(TAG, "send question success : " + content);
                            }

                            @Override
                            public void handleFailure(ApiRequest request) {
                            }
                        });
                        break;
                    case 1:
                        String questionId = message.getStringAttribute("key_question_id", "");
                        ApiClient apiClient = ApiClient.getInstance();
                        ResponseErrorHandler answerHandler = new ResponseErrorHandler() {

                            @Override
                            public void handleSuccess(ApiRequest request) {
                                AppLogger.debug(TAG, "send answer question success : " + questionId + " --> " + content);
                            }

                            @Override
                            public void handleFailure(ApiRequest request) {
                                DataObject dataObject = (DataObject) request.data;
                                // Status 90040 is the only failure shown to the user, using the
                                // server's message; other failures stay silent.
                                if (dataObject.getStatus() == 90040) {
                                    showToast(dataObject.getMsg());
                                }
                            }
                        };
                        HashMap<String, String> params = new HashMap<>();
                        params.put("answerId", questionId);
                        Type type = new UntypedResultTypeD0(apiClient).getType();
                        AsyncExecutors.execute(new ApiRequest(400054, "m=intelligence&a=answer", params, answerHandler,
                                type, HttpRequest.HttpMethod.GET));
                        break;
                }

            } catch (HyphenateException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void resendMessage(EMMessage message) {
        super.resendMessage(message);
    }

    /**
     * 发送文本消息
     *
     * @param content message content
     */
    @Override
    public void sendTextMessage(String content) {
        // Empty input shows a toast and sends nothing.
        if (TextUtils.isEmpty(content)) {
            BottomToast.showText(holderAct, R.string.content_input_null);
            return;
        }

        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        if (message != null) {
            // Type 0 marks typed text so that sendSuccess reports it through searchIntelligence.
            message.setAttribute("key_question_type", 0);
            message.setMsgTime(System.currentTimeMillis());
            sendMessage(message);
        }
    }

    @Override
    public void showRobotGuideDialog() {
        //隐藏键盘
        CommonUtils.hideSoftKeyboard(holderAct);
        Activity context = holderAct;
        RobotGuide.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_robot_guide_dialog, null);
        contentView.findViewById(R.id.btn_close).setOnClickListener(RobotGuideCloseListener.INSTANCE);
        RobotGuide.guideView = contentView.findViewById(R.id.tab_bar_panel);
        RobotGuide.tabGroup = (RadioGroup) contentView.findViewById(R.id.item_tag_container);
        RobotGuide.loadingView = (LiteLoadingView) contentView.findViewById(R.id.loading_view);
        RobotGuide.recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_list_view);
        RadioGroup tagContainer = RobotGuide.tabGroup;
        if (tagContainer != null) {
            tagContainer.setOnCheckedChangeListener(CategoryCheckListener.INSTANCE);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(RobotGuide.context);
        RecyclerView recyclerView = RobotGuide.recyclerView;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
        }
        // The adapter wraps RobotGuide.currentQuestions itself, so clearing that list below also
        // empties what the adapter shows.
        ArrayList<RobotQBean> questionList = RobotGuide.currentQuestions;
        QuestionAdapter adapter = new QuestionAdapter(RobotGuide.context, R.layout.item_robot_guide_content_list,
                questionList);
        RobotGuide.adapter = adapter;
        adapter.itemClickListener = new GuideItemClickListener();
        RecyclerView listView = RobotGuide.recyclerView;
        if (listView != null) {
            listView.setAdapter(adapter);
        }
        // The RobotGuide collections are static and outlive any one dialog. Each opening therefore
        // empties them before cached data is loaded.
        RobotGuide.categories.clear();
        questionList.clear();
        ArrayList tabList = RobotGuide.pendingCategories;
        tabList.clear();
        RobotGuide.questionCache.clear();
        LinkedHashMap questionMap = RobotGuide.questionsByCategory;
        questionMap.clear();
        RobotGuide.dialog = new ActionSheetDialog(context, contentView);
        RobotGuide.dialog.show();
        Dialog dialog = RobotGuide.dialog;
        if (dialog != null) {
            dialog.setOnDismissListener(RobotGuideDismissListener.INSTANCE);
        }
        // 先展示缓存的分类和问题
        if (DiskCache.get(RobotGuide.context).manager.getFile("cache_key_robot_guide_tab").exists()) {
            tabList.clear();
            Context cacheContext = RobotGuide.context;
            if (cacheContext != null) {
                Object tabs = GsonUtils.fromJsonType(DiskCache.get(cacheContext).getAsString("cache_key_robot_guide_tab"),
                        new CategoryListTypeToken().getType());
                tabList.addAll((List) tabs);
            }
        }
        if (DiskCache.get(RobotGuide.context).manager.getFile("cache_key_robot_guide_question").exists()) {
            questionMap.clear();
            Context cacheContext = RobotGuide.context;
            if (cacheContext != null) {
                Object questions = GsonUtils.fromJsonType(
                        DiskCache.get(cacheContext).getAsString("cache_key_robot_guide_question"),
                        new QuestionMapTypeToken().getType());
                questionMap.putAll((LinkedHashMap) questions);
            }
        }
        LiteLoadingView loadingView = RobotGuide.loadingView;
        if (loadingView != null) {
            loadingView.setState(2);
        }
        // 请求最新的分类
        ApiClient apiClient = ApiClient.getInstance();
        // The fresh category list arrives in CategoryResponseCallback, after the cached data is
        // already in place.
        CategoryResponseCallback categoryCallback = new CategoryResponseCallback();
        HashMap<String, String> params = new HashMap<>();
        Type type = new RobotGuideCategoryListType(apiClient).getType();
        AsyncExecutors.execute(new ApiRequest(500012, "m=intelligence&a=getCategory", params, categoryCallback, type,
                HttpRequest.HttpMethod.GET));
    }

    @Override
    public void showResendDialog(final EMMessage message) {
        // Confirming calls resendMessage with the same message object.
        WhistleUtils.createTwoButtonDialogRes(holderAct, R.string.resend, R.string.confirm_resend, R.string.ok, R.string.cancel, true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resendMessage(message);
                    }
                }, null, 2);
    }

    @Override
    public boolean onBackPressed() {

        // Back is consumed only to close an open suggestion popup; otherwise false is returned.
        if (tipPopup.isShowing()) {
            tipPopup.dismiss();
            return true;
        }

        return false;
    }


    /**
     * Runs on the main thread for posted SpanActionBean events, and is also called directly by
     * QuestionSendTask and by the suggestion popup. Action 2 sends the bean's text tagged as
     * question type 1 with its question id, which sendSuccess then reports as an answer. Action 3
     * posts the bean's time multiplied by 1000, so 90 becomes 90000, and then closes the activity.
     * Other action types do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionClick(SpanActionBean bean) {
        switch (bean.getActionType()) {
            case 2:
                EMMessage message = EMMessage.createTxtSendMessage(bean.getText(), toChatUsername);
                if (message != null) {
                    message.setAttribute("key_question_type", 1);
                    message.setAttribute("key_question_id", bean.getQuestionId());
                    sendMessage(message);
                }
                break;
            case 3:
                CommonUtils.postEvent(Long.valueOf(bean.getTime()) * 1000L);
                holderAct.finish();
                break;

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the popup whenever the fragment pauses, so it is not left open on return.
        tipPopup.dismiss();
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown, so no event handler runs during destruction.
        CommonUtils.unregisterSubscriber(this);
        super.onDestroy();
    }

    /**
     * Chat callbacks passed to the base fragment through setChatFragmentListener. Only the
     * message-attribute hook and the row provider do work; the others leave default behaviour.
     */
    public class ChatFragmentHelper implements EaseChatFragmentHelper {
        ChatFragmentHelper() {
        }

        // 用户头像点击事件
        @Override
        public void onAvatarClick(String username) {
            //handling when user click avatar
        }

        // 用户头像长按事件
        @Override
        public void onAvatarLongClick(String username) {
        }

        // 设置消息extend属性
        @Override
        public void onSetMessageAttributes(EMMessage message) {
            // Null messages are ignored. The analytics count is sent only while the activity
            // exists and is not finishing. ChatMessageHelper then adds its metadata. If the
            // sender's one-to-one conversation is missing or has no messages, a
            // create-conversation broadcast is sent.
            if (message == null) {
                return;
            }

            if (getActivity() != null && !getActivity().isFinishing()) {
                AnalyticsHelper.onCountEventWithParams(getActivity(), "013", AnalyticsHelper.domainParams());
            }

            ChatMessageHelper.attachMessageMeta(message);
            //判断单聊会话是否存在，没有则需要创建，主意这里是单聊
            String user = message.getFrom();
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(user);
            if (conversation == null || conversation.getAllMessages().isEmpty()) {
                LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_create_conversation");
            }
        }

        @Override
        public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
            // Creates a new provider on each call, tied to the hosting activity.
            return new CheckHomeNewToken(holderAct, toChatUsername);
        }

        @Override
        public boolean onExtendMenuItemClick(int itemId, View view) {
            // Returning false leaves the extend-menu click unhandled here.
            return false;
        }

        @Override
        public boolean onMessageBubbleClick(EMMessage message) {
            //消息框点击事件，demo这里不做覆盖，如需覆盖，return true
            return false;
        }

        @Override
        public void onMessageBubbleLongClick(EMMessage message) {
            //消息框长按
        }

        @Override
        public void onEnterToChatDetails() {
        }
    }


}
