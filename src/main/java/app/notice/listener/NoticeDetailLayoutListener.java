/*
 * Sets the notice detail content padding after the title panel has been laid out, so the content
 * starts below the title panel plus the receipt bar.
 */
package app.notice.listener;

import android.view.ViewTreeObserver;

import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

import app.notice.util.CommonUtils;

public class NoticeDetailLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener 
{
	public final NoticeDetailActivity activity;
	
	public NoticeDetailLayoutListener(final NoticeDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onGlobalLayout()
	{
		// The measured height is known only after layout, which is why this runs in a global
		// layout callback. For example, a 120 px panel plus a receipt bar converted to 80 px gives
		// 200 px.
		final int topPadding = activity.myTitlePanel.getMeasuredHeight()
				+ CommonUtils.dpToPx(activity, activity.receiptBarHeight);
		activity.contentPanel.setPadding(CommonUtils.dpToPx(
				activity.context, 16.0f), topPadding, CommonUtils
				.dpToPx(activity.context, 16.0f), CommonUtils
				.dpToPx(activity.context, 8.0f));
		// Removing the listener here means the padding is applied on the first layout pass only.
		activity.myTitlePanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
