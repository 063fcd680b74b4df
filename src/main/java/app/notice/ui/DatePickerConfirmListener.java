/*
 * OK-button handler for DatePickerPopup: it dismisses the popup, then, if a listener is set,
 * reports the picker's year, month and day as one string.
 */
package app.notice.ui;

import android.view.View;

public class DatePickerConfirmListener implements View.OnClickListener {
    public final DatePickerPopup owner;

    public DatePickerConfirmListener(DatePickerPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.popupWindow.dismiss();
        DatePickerPopup.DateSelectListener listener = owner.listener;
        if (listener != null) {
            int year = owner.year;
            int month = owner.month;
            int day = owner.day;
            // Month and day are zero-padded to two digits but the year is not, so 2000, 2 and 9
            // give "2000-02-09".
            listener.onDateSelected(year + "-" + String.format("%02d", Integer.valueOf(month)) + "-"
                    + String.format("%02d", Integer.valueOf(day)));
        }
    }
}
