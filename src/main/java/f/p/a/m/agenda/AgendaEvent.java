/*
 * Plain mutable holder for one calendar event's id, title, location, start and end, all-day flag,
 * priority and tag, with equality and hashing based on the id alone.
 */
package f.p.a.m.agenda;

import java.util.Calendar;

/**
 * 日历事件的抽象实体.
 */
public class AgendaEvent {
    public long id;
    public Calendar startTime;
    public Calendar endTime;
    public String location;
    public String title;
    /** 事件是否全天. */
    public boolean allDay;
    /** 事件优先级. */
    public int priority;
    /** 附加数据. */
    public Object tag;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || AgendaEvent.class != o.getClass()) {
            return false;
        }
        AgendaEvent that = (AgendaEvent) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its halves; id 0x100000001 gives 1 ^ 1 = 0.
        return (int) (id ^ (id >>> 32));
    }

    public AgendaEvent(long id, String title, String location, Calendar startTime, Calendar endTime,boolean allDay) {
        this.id = id;
        this.title = title;
        this.location = location;
        this.startTime = startTime;
        this.endTime = endTime;
        this.allDay = allDay;
    }
    public AgendaEvent() {
    }

}
