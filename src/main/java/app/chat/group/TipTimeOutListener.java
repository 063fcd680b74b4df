/*
 * Turns a pause in typing into question suggestions. The trimmed input is sent to the tips
 * endpoint, and the returned questions fill the fragment's tipPopup. Picking a suggestion sends it
 * through the fragment as a type-2 action, closes the popup and clears the input box.
 */
package app.chat.group;

import android.text.TextUtils;

import com.hyphenate.easeui.utils.QuestionTipPopup;
import com.hyphenate.easeui.widget.EaseChatSimpleInputMenu;
import com.prirarix.baselib.widget.AnanEditText;
import com.prirarix.whistle.common.entity.SpanActionBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.module.chat.model.RobotQBean;

import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.ResponseCallback;
import app.api.RobotQListType;
import app.notice.util.AppLogger;
import app.notice.util.CommonUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TipTimeOutListener implements AnanEditText.SearchTextListener {
    public final RobotChatFragment fragment;

    public TipTimeOutListener(RobotChatFragment robotChatFragment) {
        this.fragment = robotChatFragment;
    }

    @Override
    public void onTimeout(final String source) {
        // Whitespace-only input counts as empty: the popup closes and no request is sent.
        final String term = source.trim();
        AppLogger.error(RobotChatFragment.TAG, "       onTimeOut:   " + source);
        if (TextUtils.isEmpty(term)) {
            fragment.tipPopup.dismiss();
            return;
        }
        ApiClient apiClient = ApiClient.getInstance();
        ResponseCallback tipsCallback = new ResponseCallback() {

            @Override
            public void onResponse(ApiRequest request) {
                DataObject dataObject = (DataObject) request.data;
                // A response with no DataObject leaves the popup as it was, while an empty or null
                // list closes it.
                if (dataObject != null) {
                    List<RobotQBean> list = (List<RobotQBean>) dataObject.getData();
                    if (CommonUtils.isListNullOrEmpty(list)) {
                        fragment.tipPopup.dismiss();
                        return;
                    } else {
                        // LinkedHashMap keeps the server's order. A repeated id keeps its first
                        // position but takes the later question text.
                        final Map<String, String> options = new LinkedHashMap<>();
                        for (RobotQBean bean : list) {
                            options.put(bean.getId(), bean.getStandard_question());
                        }
                        fragment.tipPopup.setList(options, term, new QuestionTipPopup.onItemClickListener() {
                            @Override
                            public void onItemClick(String quId, String text) {
                                // The pick is sent as question type 1 with its id, then the popup
                                // closes and the input menu's text is cleared.
                                RobotChatFragment chatFragment = fragment;
                                //点击问题
                                SpanActionBean spanActionBean = new SpanActionBean();
                                spanActionBean.setText(text);
                                spanActionBean.setQuestionId(quId);
                                spanActionBean.setActionType(2);
                                chatFragment.onActionClick(spanActionBean);

                                chatFragment.tipPopup.dismiss();
                                ((EaseChatSimpleInputMenu) chatFragment.customPrimaryMenu).clearEdit();
                            }
                        });
                        // The popup is shown only while the activity exists and is not finishing
                        // and the fragment has an input menu. It is anchored on customPrimaryMenu.
                        if (fragment.holderAct != null && !fragment.holderAct.isFinishing() && fragment.inputMenu != null)
                            fragment.tipPopup.show(fragment.holderAct, fragment.customPrimaryMenu);
                    }
                }
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("term", term);
        Type type = new RobotQListType(apiClient).getType();
        AsyncExecutors.execute(new ApiRequest(500004, "m=intelligence&a=tips", params, tipsCallback, type,
                HttpRequest.HttpMethod.GET));
    }

    /**
     * Does nothing on each edit; suggestions come only from onTimeout.
     */
    @Override
    public void onTextChanged2(String source) {

    }
}
