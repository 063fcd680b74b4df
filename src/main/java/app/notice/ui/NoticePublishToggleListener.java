/*
 * Handles a toggle that sets the activity's authoritativeFlag and isEdited to match its state,
 * then refreshes the advanced-option selection from the three publish flags.
 */
package app.notice.ui;

import com.zcw.togglebutton.ToggleButton;

import app.notice.util.AnalyticsHelper;

public class NoticePublishToggleListener implements ToggleButton.OnToggleChanged {
	public final PublishState owner;
	public final ToggleButton toggle;

	public NoticePublishToggleListener(PublishState owner, ToggleButton toggle) {
		this.owner = owner;
		this.toggle = toggle;
	}

	@Override
	public void onToggle(boolean open) {
		PublishState owner = this.owner;
		owner.activity.authoritativeFlag = open ? 1 : 0;
		owner.isEdited = open;
		owner.activity.setAdvancedSelected(owner.isSending, owner.isEdited, owner.isPicking);
		// The stored toggle is disabled while this one is on. Turning this one on also records
		// analytics event 035 and switches the stored toggle off.
		toggle.setEnabled(!open);
		if (open) {
			AnalyticsHelper.onCountEventWithParams(owner.activity, "035", AnalyticsHelper.domainParams());
			toggle.setToggleOff(true);
		}
	}
}
