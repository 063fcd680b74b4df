/*
 * Handles a toggle: on sets hideSenderInfo to 0 and isPicking to true, off sets 1 and false, then
 * refreshes the advanced-option selection from all three flags.
 */
package app.notice.ui;

import com.zcw.togglebutton.ToggleButton;

public class NoticePublishSwitchListener implements ToggleButton.OnToggleChanged {
	public final PublishState owner;

	public NoticePublishSwitchListener(PublishState owner) {
		this.owner = owner;
	}

	@Override
	public void onToggle(boolean open) {
		PublishState owner = this.owner;
		owner.activity.hideSenderInfo = open ? 0 : 1;
		owner.isPicking = open;
		owner.activity.setAdvancedSelected(owner.isSending, owner.isEdited, owner.isPicking);
	}
}
