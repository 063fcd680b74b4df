/*
 * Base for click handlers that depend on the chat SDK session. onContinuousClick runs
 * onClickAction directly when the EMClient user is logged in and ChatUtils reports a connection.
 * Otherwise it checks the network, then fetches a chat token and logs in again through ChatHelper
 * with a ClickContext carrying this listener and the view. loadingDialog is a static slot shared
 * by every instance, which AccountDialogRunnable uses to keep one dialog on screen.
 */
package app.account.ui;

import android.app.Dialog;
import android.view.View;

import com.hyphenate.chat.EMClient;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.api.ApiCallback;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.listener.ContinuousClickListener;
import app.notice.util.ChatUtils;
import app.widget.BottomToast;
import chat.ChatHelper;

/**
 * @Description:应用点击事件的抽象类
 */
public abstract class BaseClickListener extends ContinuousClickListener {

    /**
     * When true, an offline click runs onClickAction instead of showing the network error.
     */
    public boolean needNetwork = false;

    public BaseClickListener() {
    }

    public BaseClickListener(boolean use) {
        needNetwork = use;
    }

    @Override
    public void onContinuousClick(View view) {
        boolean loginBefore = EMClient.getInstance().isLoggedInBefore();
        boolean connected = ChatUtils.getInstance().connected;
        if (loginBefore && connected) {//使用环信IM 的前提是 已经登录并且已经连接上服务器
            onClickAction(view);
        } else {
            // The network checks come before the re-login because fetching the token needs the
            // network.
            if (needNetwork && !WhistleUtils.isNetworkAvailable(view.getContext()) && view.getContext() != null) {
                onClickAction(view);
                return;
            }
            if (!WhistleUtils.isNetworkAvailable(view.getContext()) && view.getContext() != null) {
                //网络错误
                BottomToast.showText(view.getContext(), view.getContext().getString(R.string.network_Unavailable));
                return;

            }
            //重新登录环信
            String currentUserId = WhistleApplication.instance.getUserIdOrNull();
            // Only an ok response logs in, with the user's jid as the chat id; any other response
            // leaves the click without action.
            ApiClient.getInstance().getEaseUseEntry(currentUserId, new ApiCallback() {
                @Override
                public void onResponse(ApiRequest request) {
                    DataObject<String> response = (DataObject<String>) request.data;
                    if (response != null && response.isOk()) {
                        String token = response.getData();
                        String userId = WhistleApplication.instance.getCurrentUser().getJid();
                        // ClickContext gives the login callback the listener and the view of this
                        // click.
                        ChatHelper.INSTANCE.loginEaseChat(new ClickContext(BaseClickListener.this, view), userId, token);
                    }
                }
            });
        }
    }

    public abstract void onClickAction(View v);

    /**
     * Static, so shared by all listeners and held until it is replaced.
     */
    public static Dialog loadingDialog;
}
