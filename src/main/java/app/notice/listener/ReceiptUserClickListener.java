/*
 * Opens the detail page of the user tied to a receipt row when that row is clicked. Each listener
 * holds a single user, so every row needs its own instance.
 */
package app.notice.listener;

import android.view.View;

import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.notice.view.NoticeReceiptReplyListActivity;

public class ReceiptUserClickListener implements View.OnClickListener 
{
	public final NoticeReceiptReplyListActivity activity;
	public final UserBean user;
	
	public ReceiptUserClickListener(final NoticeReceiptReplyListActivity activity, 
			final UserBean user)
	{
		this.activity = activity;
		this.user = user;
	}
	
	@Override
	public void onClick(final View v)
	{
		WhistleUtils.openUserDetail(activity, user, 0, false);
	}
}
