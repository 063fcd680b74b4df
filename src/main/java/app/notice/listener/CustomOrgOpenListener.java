/*
 * Opens the custom organization list from the notice fragment's activity and records analytics
 * event "026" with the domain parameters.
 */
package app.notice.listener;

import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.module.contact.view.CustomOrgListActivity;

import app.notice.util.AnalyticsHelper;
import app.listener.ContinuousClickListener;

public class CustomOrgOpenListener extends ContinuousClickListener
{
	public final MyNoticeFragment host;
	
	public CustomOrgOpenListener(final MyNoticeFragment host)
	{
		this.host = host;
	}
	
	/**
	 * Runs when the base class delivers a click; the event is logged after startActivity returns.
	 */
	@Override
	public void onContinuousClick(final View v)
	{
		final Intent intent = new Intent(host.activity,
				CustomOrgListActivity.class);
		host.activity.startActivity(intent);
		AnalyticsHelper.onCountEventWithParams(host.activity, "026",
				AnalyticsHelper.domainParams());
	}
}
