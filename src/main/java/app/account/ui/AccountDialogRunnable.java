/*
 * Reacts to a result code after a click. Code 204 shows a single-button "account not registered"
 * dialog through the static dialog slot shared in BaseClickListener. Any other code posts a
 * ToastRunnable to the application's main handler, which shows a connect-failed toast.
 */
package app.account.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;

public class AccountDialogRunnable implements Runnable {

    public final BaseClickListener listener;

    public final int code;

    public final View view;

    public AccountDialogRunnable(BaseClickListener listener, int code, View view) {
        this.listener = listener;
        this.code = code;
        this.view = view;
    }

    @Override
    public void run() {
        // 204 is the account-not-registered case; every other code takes the toast branch.
        if (code == 204) {
            //帐号未注册
            Dialog dialog = BaseClickListener.loadingDialog;
            // Skips when the shared dialog is already on screen, so repeated calls don't stack
            // dialogs.
            if (dialog == null || !dialog.isShowing()) {
                Context context = view.getContext();
                // A dialog is only built for an Activity that isn't finishing; otherwise the slot
                // is set to null so a later call tries again.
                BaseClickListener.loadingDialog = context instanceof Activity && !((Activity) context).isFinishing()
                        ? WhistleUtils.showSingleButtonDialogRes(context, R.string.hint,
                                R.string.hint_account_not_regist, R.string.ok, true,
                                new EmptyClickListener(listener))
                        : null;
            }
        } else {
            WhistleApplication.instance.mainHandler.post(new ToastRunnable(listener, view.getContext()));
        }
    }
}
