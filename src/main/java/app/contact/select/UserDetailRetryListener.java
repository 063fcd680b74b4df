/*
 * Lets the loading view's retry button reload the user detail through
 * UserDetailInfoActivity.loadUserDetail, while clicks on the empty state do nothing.
 */
package app.contact.select;

import android.view.View;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.module.contact.view.UserDetailInfoActivity;

public class UserDetailRetryListener implements WhistleLoadingView.ManageListener {

    public final UserDetailInfoActivity activity;

    public UserDetailRetryListener(UserDetailInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetryClick(View view) {
        activity.loadUserDetail();
    }

    @Override
    public void onEmptyClick(View view) {

    }
}
