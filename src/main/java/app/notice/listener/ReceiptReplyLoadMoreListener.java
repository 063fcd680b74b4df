/*
 * Requests the next batch of receipt replies when the list view asks for more. No flag is checked
 * here, so every load-more event calls loadReceipts.
 */
package app.notice.listener;

import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.notice.view.NoticeReceiptReplyListActivity;

public class ReceiptReplyLoadMoreListener extends FanrRefreshListView.OnLoadMoreListener
{
	public final NoticeReceiptReplyListActivity activity;
	
	public ReceiptReplyLoadMoreListener(final NoticeReceiptReplyListActivity
			listActivity)
	{
		activity = listActivity;
	}
	
	@Override
	public void onLoadMore()
	{
		activity.loadReceipts();
	}
}
