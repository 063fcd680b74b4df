/*
 * Loads the next page of sent notices, using the fragment's hasLoaded flag as a gate.
 */
package app.notice.listener;

import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.notice.view.MySentNoticeFragment;

public class SentNoticeLoadMoreListener extends FanrRefreshListView.OnLoadMoreListener
{
	public final MySentNoticeFragment fragment;
	
	public SentNoticeLoadMoreListener(final MySentNoticeFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onLoadMore()
	{
		// hasLoaded is cleared before loading, so further load-more events are ignored until
		// something sets it back to true.
		if (fragment.hasLoaded)
		{
			fragment.hasLoaded = false;
			fragment.loadNotices(false);
		}
	}
}
