/*
 * Callback that opens a notice link once its result arrives, ignoring the result itself. Links
 * marked from=sms fetch the message from the server and let MessageDetailCallback open it. Any
 * other link is launched directly as an ACTION_VIEW intent.
 */
package app.notice.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.prirarix.whistle.common.app.WhistleApplication;

import app.api.ApiClient;
import app.album.picker.InstanceHolder;
import app.widget.BottomToast;

public final class UriOpenAction extends ResultCallback<InstanceHolder> {
    public final Uri uri;
    public final Activity activity;

    public UriOpenAction(Uri uri, Activity activity) {
        this.uri = uri;
        this.activity = activity;
    }

    @Override
    public void onResult(InstanceHolder result) {
        // Without a msg_id query parameter nothing happens, for either kind of link.
        if (TextUtils.isEmpty(uri.getQueryParameter("msg_id"))) return;

        if ("sms".equals(uri.getQueryParameter("from"))) {

            Uri uri2 = uri;

            Activity currentActivity = WhistleApplication.instance2.currentActivity;
            String messageId = uri2.getQueryParameter("msg_id");

            // The detail callback is bound to the application's current activity, not the stored
            // one, while the direct path below uses the stored activity.
            ApiClient.getInstance().getMsgInfo(WhistleApplication.instance2.getUserIdOrNull(), messageId, 2,
                     new MessageDetailCallback(messageId, uri2, currentActivity));
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            } catch (Exception e) {
                BottomToast.showText(activity, "schema 格式有误，请检查后重试！");
            }
        }
    }
}
