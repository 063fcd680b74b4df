/*
 * Stores each selected date in cardInfo so getExpandContentView can scroll back to it when the
 * content is rebuilt. It then shows that day's events.
 */
package app.card;

import com.prirarix.baselib.widget.calendarview.Calendar;
import com.prirarix.baselib.widget.calendarview.CalendarView;

public class DateSelectedListener implements CalendarView.OnDateSelectedListener {
    public final CalendarCardView card;

    public DateSelectedListener(CalendarCardView card) {
        this.card = card;
    }

    @Override
    public void onDateSelected(Calendar calendar, boolean isClick) {
        card.cardInfo.setSelectDate(calendar);
        CalendarCardView.showDayEvents(card, calendar);
    }
}
