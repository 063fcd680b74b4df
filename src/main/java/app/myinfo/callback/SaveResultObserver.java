/*
 * Reacts to the save outcome on the visibility settings screen. True sets RESULT_OK, shows a
 * success toast and closes the screen; false shows a failure toast and leaves the screen open.
 */
package app.myinfo.callback;

import androidx.lifecycle.Observer;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.myinfo.view.UserInfoVisibleSettingActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SaveResultObserver implements Observer {
    public final UserInfoVisibleSettingActivity activity;

    public SaveResultObserver(UserInfoVisibleSettingActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onChanged(Object obj) {
        UserInfoVisibleSettingActivity this$0 = this.activity;
        Boolean bool = (Boolean) obj;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // A null value throws here, before the Boolean is unboxed below.
        Intrinsics.checkNotNullExpressionValue(bool, "it");
        if (bool) {
            this$0.setResult(-1);
            this$0.showToast(this$0.getResources().getString(R.string.successfully_save));
            this$0.finish();
            return;
        }
        this$0.showToast(this$0.getResources().getString(R.string.modify_fail));
    }
}
