/*
 * Confirm-button handler for a TimeSelector: it formats the selected calendar as "yyyy-MM-dd
 * HH:mm", passes that string to the result handler, and only then dismisses the dialog.
 */
package f.p.a.m.timepicker;

import android.view.View;

import app.notice.util.CommonUtils;

import com.prirarix.baselib.widget.timeselector.TimeSelector;

public class ConfirmClickListener implements View.OnClickListener{

    public final TimeSelector timeSelector;

    public ConfirmClickListener(TimeSelector timeSelector) {
        this.timeSelector = timeSelector;
    }

    @Override
    public void onClick(View v) {
        timeSelector.resultHandler.handle(CommonUtils.formatDate(timeSelector.selectedCalendar.getTime(), "yyyy-MM-dd HH:mm"));
        timeSelector.dialog.dismiss();
    }
}
