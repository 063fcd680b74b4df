/*
 * On click, opens or closes a time picker by animating its top margin for 300 ms with
 * deceleration. A negative margin means the picker is hidden, so the companion view is shown and
 * the picker set up before it expands; otherwise the view is hidden. MarginAnimatorListener
 * applies the margin on each frame, using the start margin and a distance of 150 dp in pixels.
 */
package app.notice.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.prirarix.baselib.widget.timeselector.TimePickerView;

import app.notice.util.CommonUtils;

public class TimePickerToggleClickListener implements View.OnClickListener {
	public final PublishState owner;
	public final TimePickerView timePicker;
	public final View view;

	public TimePickerToggleClickListener(PublishState owner,
			TimePickerView timePicker, View view) {
		this.owner = owner;
		this.timePicker = timePicker;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		PublishState owner = this.owner;
		final TimePickerView timePicker = this.timePicker;
		final View view = this.view;
		// The cast needs the picker's parent to be a LinearLayout.
		final LinearLayout.LayoutParams contentLp = (LinearLayout.LayoutParams) timePicker
				.getLayoutParams();
		ValueAnimator va = ValueAnimator.ofFloat(0.0f, 1.0f);
		va.setDuration(300L);
		va.setInterpolator(new DecelerateInterpolator());
		final int phDimension = CommonUtils.dpToPx(owner.activity, 150.0f);
		final int contentTopMargin = contentLp.topMargin;
		// a negative top margin means the picker is currently hidden
		boolean collapse = contentTopMargin < 0;
		view.setVisibility(collapse ? View.VISIBLE : View.GONE);
		if (collapse) {
			timePicker.initPicker();
		}

		va.addUpdateListener(new MarginAnimatorListener(owner, contentTopMargin,
				phDimension, contentLp, timePicker));

		va.start();
	}

}
