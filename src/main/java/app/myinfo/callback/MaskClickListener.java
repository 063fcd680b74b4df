/*
 * Stateless click listener whose only effect is a debug log line; INSTANCE is the one shared
 * object, since there is no state to vary.
 */
package app.myinfo.callback;

import android.view.View;

import com.prirarix.whistle.module.myinfo.view.UserInfoEditActivity;

import app.notice.util.AppLogger;

public final class MaskClickListener implements View.OnClickListener {
    public static final MaskClickListener INSTANCE = new MaskClickListener();

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AppLogger.debug(UserInfoEditActivity.TAG, "mask layer clicked, this is a transparent view!");
    }
}
