/*
 * Calls loadNotices(false) on the received-notice fragment each time it is run, so the load can be
 * posted or scheduled.
 */
package app.notice.listener;

import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;

public class ReceivedNoticeRefreshRunnable implements Runnable 
{
	public final MyReceivedNoticeFragment fragment;

	public ReceivedNoticeRefreshRunnable(final MyReceivedNoticeFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void run()
	{
		fragment.loadNotices(false);
	}
}
