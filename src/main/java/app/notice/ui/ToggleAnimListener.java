/*
 * Reacts to a toggle by animating two panels, an option layout and a time picker, for 300 ms, then
 * stores the new state as isSending. The target margin comes from the current margins and is
 * passed with both layout params to MarginAnimUpdater, which applies it on each frame. Turning on
 * sets up the picker, updates its time and logs analytics event 034; turning off clears the
 * scheduled time text. Either way the advanced-option selection is refreshed.
 */
package app.notice.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.prirarix.baselib.widget.timeselector.TimePickerView;
import com.zcw.togglebutton.ToggleButton;

import app.notice.util.AnalyticsHelper;
import app.notice.util.CommonUtils;

public class ToggleAnimListener implements ToggleButton.OnToggleChanged {
	public final PublishState owner;
	public final LinearLayout layout;
	public final View view;
	public final TimePickerView timePicker;

	public ToggleAnimListener(PublishState owner, LinearLayout layout,
			View view, TimePickerView timePicker) {
		this.owner = owner;
		this.layout = layout;
		this.view = view;
		this.timePicker = timePicker;
	}

	@Override
	public void onToggle(boolean open) {
		PublishState owner = this.owner;
		final View layout = this.layout;
		final View view = this.view;
		final View timePicker = this.timePicker;
		LinearLayout.LayoutParams optionLp = (LinearLayout.LayoutParams) layout.getLayoutParams();

		final LinearLayout.LayoutParams contentLp = (LinearLayout.LayoutParams) timePicker
				.getLayoutParams();
		ValueAnimator va = ValueAnimator.ofFloat(0.0f, 1.0f);
		va.setDuration(300L);
		va.setInterpolator(new DecelerateInterpolator());
		final int phDimension = CommonUtils.dpToPx(owner.activity, 202.0f);
		final int optionTopMargin = optionLp.topMargin;
		final int contentTopMargin = contentLp.topMargin;
		final int targetTopMargin;
		// the target margin depends on which of the two panels is currently hidden
		boolean fold;
		// Example with 202 dp equal to 606 px: picker margin -606 gives target 0, so fold is true;
		// a visible picker with option margin -606 gives 606; if neither margin is negative, the
		// target is 0.
		if (contentTopMargin < 0)
			targetTopMargin = phDimension + contentTopMargin;
		else if (optionTopMargin < 0)
			targetTopMargin = phDimension;
		else
			targetTopMargin = 0;
		fold = targetTopMargin == 0;
		// The companion view is changed only when the picker is not hidden.
		if (contentTopMargin >= 0)
			view.setVisibility(fold ? View.GONE : View.VISIBLE);

		va.addUpdateListener(new MarginAnimUpdater(owner, targetTopMargin,
				contentTopMargin, fold, phDimension, optionLp, layout,
				contentLp, timePicker));

		va.start();

		owner.isSending = open;
		if (open) {
			this.timePicker.initPicker();
			this.timePicker.updateTime();
			AnalyticsHelper.onCountEventWithParams(owner.activity, "034",
					AnalyticsHelper.domainParams());
		} else
			owner.activity.scheduledTimeText = "";
		owner.activity.setAdvancedSelected(owner.isSending, owner.isEdited,
				owner.isPicking);
	}
}
