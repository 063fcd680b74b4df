/*
 * On each click, starts the notice publishing screen from the fragment itself, then records
 * analytics event "025" with the domain parameters. Each click opens a new screen and logs one
 * event.
 */
package app.notice.listener;

import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

import app.notice.util.AnalyticsHelper;

public class NoticePublishClickListener implements View.OnClickListener
{
	public final MyNoticeFragment host;
	
	public NoticePublishClickListener(final MyNoticeFragment host)
	{
		this.host = host;
	}
	
	@Override
	public void onClick(final View v)
	{
		final Intent intent = new Intent(host.activity,
				NoticePublishActivity.class);
		host.startActivity(intent);
		AnalyticsHelper.onCountEventWithParams(host.activity, "025",
				AnalyticsHelper.domainParams());
	}
}
