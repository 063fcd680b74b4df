/*
 * Touch listener on the user info screen that counts rapid ACTION_DOWN events using the activity's
 * timestamp and state fields. When the count reaches 10, it shows a long toast with the device
 * token and the cloud config as JSON and logs the same text. It never consumes the event.
 */
package app.myinfo.callback;

import android.view.MotionEvent;
import android.view.View;

import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.myinfo.view.UserInfoEditActivity;

import app.notice.util.AppLogger;
import app.text.TextHelper;
import app.widget.BottomToast;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

public final class UserInfoTouchListener implements View.OnTouchListener {
    public final UserInfoEditActivity activity;

    public UserInfoTouchListener(UserInfoEditActivity userInfoEditActivity) {
        this.activity = userInfoEditActivity;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        UserInfoEditActivity userInfoEditActivity = this.activity;
        String tag = UserInfoEditActivity.TAG;
        Intrinsics.checkNotNullParameter(userInfoEditActivity, "this$0");
        AppLogger.debug("mqtouch", Intrinsics.stringPlus("touch event : ", Integer.valueOf(motionEvent.getAction())));
        // Action 0 is MotionEvent.ACTION_DOWN; other actions only reach the debug log above.
        if (motionEvent.getAction() == 0) {
            // ten quick taps in a row show the device token and config
            if (System.currentTimeMillis() - userInfoEditActivity.timestamp < 300) {
                int tapCount = userInfoEditActivity.state + 1;
                userInfoEditActivity.state = tapCount;
                if (tapCount == 10) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("device_token");
                    sb.append(':');
                    sb.append(userInfoEditActivity.application.getDeviceToken());
                    String tokenText = sb.toString();
                    StringBuilder outdentString = TextHelper.newStringBuilder("\n                            \n                            config:");
                    outdentString.append((Object) WhistleUtils.gson.toJson(userInfoEditActivity.application.cloudConfig));
                    outdentString.append("\n                            ");
                    StringBuilder messageBuilder = new StringBuilder();
                    messageBuilder.append(tokenText);
                    // trimIndent drops the block's leading and trailing blank lines and its shared
                    // indentation, so "config:" and the JSON start on the line after the token.
                    messageBuilder.append(StringsKt.trimIndent(outdentString.toString()));
                    String message = messageBuilder.toString();
                    BottomToast.prepare(message, 1).show();
                    AppLogger.debug(UserInfoEditActivity.TAG, message);
                }
            } else {
                userInfoEditActivity.state = 0;
            }
            // The timestamp is updated on every down, so the 300 ms gap is measured between
            // consecutive taps, not from the first tap.
            userInfoEditActivity.timestamp = System.currentTimeMillis();
        }
        // Returning false lets the view handle the touch as usual.
        return false;
    }
}
