/*
 * Dialog button handler that saves true under the given key in AppConfig's shared preferences,
 * tells the InterruptCallback to continue its request, then closes the dialog.
 */
package app.notice.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.feedback.impl.InterruptCallback;

import app.prefs.AppConfig;

public final class GoOnRequestClickListener implements DialogInterface.OnClickListener {
    public final InterruptCallback callback;
    public final Context context;
    public final String spKey;

    public GoOnRequestClickListener(Context context, String str, InterruptCallback interruptCallback) {
        this.context = context;
        this.spKey = str;
        this.callback = interruptCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i2) {
        Context context = this.context;
        String str = this.spKey;
        InterruptCallback interruptCallback = this.callback;
        AppConfig.Companion companion = AppConfig.Companion;
        SharedPreferences preferences = companion.getInstance(context).preferences;
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(str, true);
        // apply() writes to disk asynchronously, but the in-memory preferences already hold the
        // flag when goOnRequest runs next.
        edit.apply();
        interruptCallback.goOnRequest();
        dialogInterface.dismiss();
    }
}
