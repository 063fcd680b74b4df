/*
 * Orders AgendaEvent objects by start time, then by end time when starts are equal, so
 * earlier-starting and then earlier-ending events sort first.
 */
package f.p.a.m.agenda;

import com.prirarix.baselib.widget.weekview.WeekView;

import java.util.Comparator;

/**
 * 比较事件按开放时间.
 */
public class EventComparator implements Comparator{

    public EventComparator(WeekView weekView) {
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        AgendaEvent event1 = (AgendaEvent) lhs;
        AgendaEvent event2 = (AgendaEvent) rhs;
        // Compares millisecond values rather than subtracting them, so no long difference is
        // narrowed to int; arguments that are not AgendaEvent fail the cast.
        final int d1 = event1.startTime.getTimeInMillis() > event2.startTime.getTimeInMillis() ? 1 :
                event1.startTime.getTimeInMillis() < event2.startTime.getTimeInMillis() ? -1 : 0;
        return d1 == 0 ? (event1.endTime.getTimeInMillis() > event2.endTime.getTimeInMillis() ? 1 :
                event1.endTime.getTimeInMillis() < event2.endTime.getTimeInMillis() ? -1 : 0) : d1;
    }
}
