package f.p.a.m.agenda;

import app.calendar.listener.DayViewFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日历资源提供者.
 */
public class MonthAgendaProvider implements AgendaProvider {

    public MonthSource source;

    public MonthAgendaProvider(MonthSource source) {
        this.source = source;
    }

    /**
     * @param monthIndex year * 12 + month, month base on 0.
     * @return The events of the fragment's current month, or an empty list.
     */
    public List<? extends AgendaEvent> getEventsForMonth(int monthIndex) {
        MonthSource monthSource = source;
        int year = monthIndex / 12;
        // monthIndex 24290 gives year 2024 and month 3 (March, counting from 1), matching
        // currentMonth.
        int month = monthIndex % 12 + 1;
        DayViewFragment fragment = (DayViewFragment) monthSource;
        return year == fragment.currentYear && month == fragment.currentMonth ? fragment.monthEvents : new ArrayList<>();
    }

    /**
     * Get the month count of the given date, with the day as a fraction of 30.
     *
     * @param calendar The date.
     * @return The month offset.
     */
    public double getMonthOffset(Calendar calendar) {
        // 15 March 2024 gives 2024*12 + 2 + 14/30, about 24290.47. Every month is taken as 30
        // days.
        return calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH) + (calendar.get(Calendar.DAY_OF_MONTH) - 1) / 30.0;
    }

    /**
     * 月份日历中以月为单位的提供者.
     * @see DayViewFragment
     */
    public interface MonthSource {
    }

}
