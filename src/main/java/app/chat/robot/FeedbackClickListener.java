/*
 * Sends a like or dislike rating for a robot chat message to the server. On an OK response, it
 * records the choice on the message, saves it through the chat SDK, asks the chat list to refresh
 * and shows a thank-you toast. Nothing is sent without a network connection or when the message
 * lacks an "es_id" attribute.
 */
package app.chat.robot;

import android.content.Context;
import android.view.View;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.api.ApiCallback;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.UntypedResultTypeF1;
import app.api.AsyncExecutors;
import app.listener.ContinuousClickListener;
import app.util2.LocalBroadcastUtils;
import app.widget.BottomToast;

import java.lang.reflect.Type;
import java.util.HashMap;

public final class FeedbackClickListener extends ContinuousClickListener {
    public final Context context;
    public final EMMessage message;

    public FeedbackClickListener(Context context, EMMessage emMessage) {
        this.context = context;
        this.message = emMessage;
    }

    @Override
    public void onContinuousClick(View view) {
        if (!WhistleUtils.checkNetworkAndToast(this.context, true)) {
            return;
        }
        // The "es_id" attribute is sent as the feedback id, so a message without it cannot be
        // rated.
        String esid = this.message.getStringAttribute("es_id", null);
        if (esid == null) {
            return;
        }

        // A click on the like image sends "1"; any other view using this listener sends "2".
        boolean liked = view.getId() == R.id.image_like;
        ApiClient apiClient = ApiClient.getInstance();
        String feedbackType = liked ? "1" : "2";
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(ApiRequest r) {
                Object data = r.data;
                // Null data or a response that is not OK leaves the message untouched and shows
                // nothing.
                if (data != null && ((DataObject) data).isOk()) {
                    // Stores 1 or 2 to match the feedback_type that was sent.
                    message.setAttribute("android_custom_liked", liked ? 1 : 2);
                    EMClient.getInstance().chatManager().updateMessage(message);
                    LocalBroadcastUtils.sendAction("com.prirarix.whistle.chat_refresh_list");
                    BottomToast.showText(context, "感谢您的评价");
                }
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("feedback_id", esid);
        params.put("feedback_type", feedbackType);
        Type type = new UntypedResultTypeF1(apiClient).getType();
        // Runs the request asynchronously; the callback receives the finished ApiRequest.
        AsyncExecutors.execute(new ApiRequest(500005, "m=intelligence&a=feedback", params, callback, type, HttpRequest.HttpMethod.GET));
    }
}
