/*
 * Opens the detail screen of the given user when a read-list row is clicked, through
 * ContinuousClickListener with the count passed in. The owner fragment supplies the activity, and
 * the 0 and false arguments go to openUserDetail unchanged.
 */
package app.chat.group;

import android.view.View;

import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.listener.ContinuousClickListener;

public class UserCallClickListener extends ContinuousClickListener {
    public final AnnounceReadListFragment owner;
    public final UserBean user;

    public UserCallClickListener(AnnounceReadListFragment owner, int count, UserBean user) {
        super(count);
        this.owner = owner;
        this.user = user;
    }

    @Override
    public void onContinuousClick(View v) {
        WhistleUtils.openUserDetail(owner.activity, user, 0, false);
    }
}
