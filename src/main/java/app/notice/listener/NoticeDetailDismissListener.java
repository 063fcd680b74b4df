/*
 * Closes the popup window it was built with whenever the view it listens to is clicked, and does
 * nothing else.
 */
package app.notice.listener;

import android.view.View;
import android.widget.PopupWindow;

import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

public class NoticeDetailDismissListener implements View.OnClickListener
{
	public final NoticeDetailActivity activity;
	public final PopupWindow window;
	
	public NoticeDetailDismissListener(final NoticeDetailActivity activity,
			final PopupWindow window)
	{
		this.activity = activity;
		this.window = window;
	}
	
	@Override
	public void onClick(final View v)
	{
		window.dismiss();
	}
}
