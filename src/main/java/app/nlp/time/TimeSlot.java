package app.nlp.time;

import java.util.Date;

/**
 * One time expression found in a text: the moment it names, and whether it names a whole day
 * (a date without a clock time).
 */
public class TimeSlot {
    public Date date;
    public boolean allDay;

    public TimeSlot(Date date, boolean allDay) {
        this.date = date;
        this.allDay = allDay;
    }
}
