/*
 * Switches a calendar card between week and month view when its toggle is clicked. Other content
 * views are ignored.
 */
package app.card;

import android.view.View;

import com.prirarix.whistle.R;

import app.listener.ContinuousClickListener;

public class ViewModeToggleListener extends ContinuousClickListener {
    public final AppCardView owner;

    public ViewModeToggleListener(AppCardView owner, int delay) {
        super(delay);
        this.owner = owner;
    }

    @Override
    public void onContinuousClick(View v) {
        if (owner.contentView instanceof CalendarCardView) {
            CalendarCardView contentView = (CalendarCardView) owner.contentView;
            boolean isToMonth = contentView.toggleWeekOrMonth();
            // The label names the mode the next click switches to, so it shows weekly after a
            // switch to month.
            owner.calendarToggle.setText(owner.context.getResources().getString(
                    isToMonth ? R.string.calendar_weekly_view : R.string.calendar_monthly_view));
            // The mode is saved before updateHeight because getDefHeight and getExpHeight read
            // cardInfo.isMonthViewMode().
            owner.cardInfo.setMonthViewMode(isToMonth);
            // 更新 内容视图/卡片 高度
            contentView.updateHeight();
        }
    }
}
