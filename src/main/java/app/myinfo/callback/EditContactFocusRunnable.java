/*
 * Runnable that gives input focus to the EditContactActivity's title view, taking it from
 * whichever view held it.
 */
package app.myinfo.callback;

import android.view.View;

import com.prirarix.baselib.view.TitleBarActivity;
import com.prirarix.whistle.module.myinfo.view.EditContactActivity;

import kotlin.jvm.internal.Intrinsics;

public final class EditContactFocusRunnable implements Runnable {
    public final EditContactActivity activity;

    public EditContactFocusRunnable(EditContactActivity editContactActivity) {
        this.activity = editContactActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TitleBarActivity titleBarActivity = this.activity;
        int requestCode = EditContactActivity.REQUEST_CODE;
        Intrinsics.checkNotNullParameter(titleBarActivity, "this$0");
        View iphoneTitleView = titleBarActivity.getIphoneTitleView();
        // Both flags are needed: in touch mode, requestFocus fails on a view that is not focusable
        // in touch mode.
        iphoneTitleView.setFocusable(true);
        iphoneTitleView.setFocusableInTouchMode(true);
        iphoneTitleView.requestFocus();
    }
}
