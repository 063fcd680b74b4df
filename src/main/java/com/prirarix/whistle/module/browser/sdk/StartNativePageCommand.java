/*
 * Opens a native screen chosen by the page's "pageName": the school card, contacts or profile
 * editing screens; a chat with a user looked up by uid or student number; or the smart customer
 * service chat. Direct screens and the service chat answer success at once. A user chat answers
 * only after the asynchronous lookup reaches onUserInfoFetched. Unknown names and missing
 * arguments answer with a failure message.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.content.Intent;
import android.text.TextUtils;

import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.entity.UserLoginResult;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.browser.web.InnerBrowser;
import com.prirarix.whistle.module.contact.view.ContactsActivity;
import com.prirarix.whistle.module.my_card.MyCardActivity;
import com.prirarix.whistle.module.myinfo.view.UserInfoEditActivity;

import app.api.ApiCallback;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.ResponseCallback;
import app.api.UserLoginCallback;
import app.api.UserLoginResultType;
import app.text.TextHelper;
import app.notice.util.CommonUtils;
import browser.command.BrowserCommand;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class StartNativePageCommand extends BrowserCommand {

    public StartNativePageCommand(BrowserProxy proxy, String cmdName, String callbackId) {
        super(proxy, cmdName, callbackId);
    }

    @Override
    public void execute(JSONObject params) {
        if (!params.has("pageName")) {
            sendFailedResult("pageName不能为空");
            return;
        }
        // Names are compared case-sensitively, so "Contacts" falls through to the unsupported-page
        // failure.
        String pageName = CommonUtils.optString(params, "pageName");
        if ("schoolCard".equals(pageName)) {
            startActivity(MyCardActivity.class);
        } else if ("contacts".equals(pageName)) {
            startActivity(ContactsActivity.class);
        } else if ("myInfo".equals(pageName)) {
            startActivity(UserInfoEditActivity.class);
        } else if ("chat".equals(pageName)) {
            startChat(params);
        } else if ("aiService".equals(pageName)) {
            startAIService(params);
        } else {
            sendFailedResult("当前版本暂不支持跳转该页面");
        }
    }


    /**
     * Every directly opened screen gets isFromWeb=true, and success is sent as soon as
     * startActivity returns.
     */
    private void startActivity(Class clazz) {
        Intent intent = new Intent(proxy.getBrowser(), clazz);
        intent.putExtra("isFromWeb", true);
        proxy.getBrowser().startActivity(intent);
        sendSucceedResult(new JSONObject());
    }

    private void startChat(JSONObject params) {
        if (!params.has("data")) {
            sendFailedResult("data不能为空");
            return;
        }
        JSONObject data = CommonUtils.optJSONObject(params, "data");
        String uid = CommonUtils.optString(data, "uid");
        String studentNumber = CommonUtils.optString(data, "student_number");
        // The check fails only when both values are null. An empty string counts as present.
        if (uid == null && studentNumber == null) {
            sendFailedResult("uid和student_number不能都为空");
            return;
        }
        // type and text are captured for the callback. type defaults to -1 and later decides
        // whether text goes into the chat.
        final JSONObject param = CommonUtils.optJSONObject(data, "params");
        final int type = CommonUtils.optInt(param, "type", -1);
        final String text = CommonUtils.optString(param, "text");

        ApiCallback callback = new ApiCallback() {

            @Override
            public void onResponse(ApiRequest request) {
                onUserInfoFetched(request, type, text);
            }
        };

        // uid takes precedence. student_number is looked up only when uid is null, through a GET
        // request whose UserLoginCallback wraps the same callback.
        if (uid != null) {
            ApiClient.getInstance().getUserInfo(uid, callback);
        } else {
            ApiClient client = ApiClient.getInstance();
            UserLoginCallback resultCallback = new UserLoginCallback(client, callback);
            HashMap param2 = TextHelper.singletonMap("student_number", studentNumber);
            Type resultType = new UserLoginResultType(client).getType();
            ApiRequest request = new ApiRequest(100061, "m=orginfo&a=getUserInfoByStudentNum",
                    param2, resultCallback, resultType, HttpRequest.HttpMethod.GET);
            AsyncExecutors.execute(request);
        }
    }

    /**
     * 获取用户信息完成的回调
     *
     * @param request    ApiRequest
     * @param fromType   跳转类型，为0时才使用allMessage
     * @param allMessage fromType为0时传入的消息，其他情况可以为空串
     */
    private void onUserInfoFetched(ApiRequest request, int fromType, String allMessage) {
        // For the failure message, the server's message is used when a response object exists, and
        // a fixed text when there is none.
        if (request.data == null || !((DataObject) request.data).isOk()) {
            if (request.data != null) {
                sendFailedResult(((DataObject) request.data).getMsg());
            } else {
                sendFailedResult("获取用户信息失败");
            }
            return;
        }
        // The cast expects the response payload to be a UserLoginResult on both lookup paths.
        UserBean user = ((UserLoginResult) ((DataObject) request.data).getData()).getMy_info();
        if (user != null) {
            // 跳转至聊天界面
            InnerBrowser activity = proxy.getBrowser();
            // 仅当fromType为0且消息不为空时带上消息
            if (fromType != 0 || TextUtils.isEmpty(allMessage)) {
                // Example: type 0 with text "hi" opens the chat prefilled with "hi". Type 1, or an
                // empty text, opens it with "".
                allMessage = "";
            }
            WhistleUtils.startChatWithDefaultText(activity, user.getJid(), user
                            .getName(),
                    user.getSex(), allMessage, false, false);
            sendSucceedResult(new JSONObject());
        } else {
            sendFailedResult("获取用户信息失败，myInfo为空");
        }
    }

    /**
     * 获取用户信息完成的回调
     *
     * @param request ApiRequest
     */
    private void onUserInfoFetched(ApiRequest request) {
        if (request.data == null || !((DataObject) request.data).isOk()) {
            if (request.data != null) {
                sendFailedResult(((DataObject) request.data).getMsg());
            } else {
                sendFailedResult("获取用户信息失败");
            }
            return;
        }
        UserLoginResult result = (UserLoginResult) ((DataObject) request.data).getData();
        UserBean user = result.getMy_info();
        if (user != null) {
            // 跳转至聊天界面
            InnerBrowser activity = proxy.getBrowser();
            WhistleUtils.startChatWithUser(activity, user.getJid(), user
                    .getName(), user.getSex());
            sendSucceedResult(new JSONObject());
        } else {
            sendFailedResult("获取用户信息失败，myInfo为空");
        }
    }

    private void startAIService(JSONObject params) {
        if (!params.has("data")) {
            sendFailedResult("data不能为空");
            return;
        }
        JSONObject data = CommonUtils.optJSONObject(params, "data");
        final JSONObject param = CommonUtils.optJSONObject(data, "params");

        // Only type 0 opens the service chat with the page's prefilled text, questionId and
        // directly flag. Any other value, including a missing type, opens the default smart
        // service chat.
        int type = CommonUtils.optInt(param, "type", -1);

        if (type == 0) {
            String text = CommonUtils.optString(param, "text");
            boolean directly = CommonUtils.optBoolean(param, "directly", false);
            String questionId = CommonUtils.optString(param, "questionId");

            InnerBrowser activity = proxy.getBrowser();
            WhistleUtils.startChat(activity, "admin", "智能客服", "boy", text, questionId, true, directly);
        } else {
            WhistleUtils.openSmartServiceChat(proxy.getBrowser());
        }
        // Success is reported for both branches without waiting for the chat screen.
        sendSucceedResult(new JSONObject());
    }
}
