/*
 * Listens for a user picked from a class group and ends ContactsFragment's activity with that
 * result.
 */
package app.contact.select;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 从课程组选成员时接收的广播
 */
public class SelectUserReceiver extends BroadcastReceiver {

    public final ContactsFragment fragment;

    public SelectUserReceiver(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if("com.prirarix.whistle.select_user_from_class".equals(intent.getAction())) {
            // The received intent itself is returned as the result data with RESULT_OK, so its
            // extras reach the caller.
            fragment.activity.setResult(Activity.RESULT_OK, intent);
            fragment.activity.finish();
        }
    }
}
