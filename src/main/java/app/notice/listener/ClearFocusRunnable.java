/*
 * Runnable that clears focus from whichever view currently holds it in the publish activity
 * reached through the resize listener. It then hides that activity's hide-input button.
 */
package app.notice.listener;

import android.app.Activity;
import android.view.View;

import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

public class ClearFocusRunnable implements Runnable{

    public final KeyboardResizeListener holder;

    public ClearFocusRunnable(KeyboardResizeListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        Activity activity = holder.activity;
        int i = NoticePublishActivity.defaultRequestCode;
        // getCurrentFocus returns null when no view has focus, so the check keeps clearFocus from
        // being called on nothing.
        if (null != activity.getCurrentFocus()) {
            activity.getCurrentFocus().clearFocus();
        }
        holder.activity.hideInputButton.setVisibility(View.GONE);
    }
}
