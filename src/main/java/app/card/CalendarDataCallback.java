/*
 * Applies a calendar data response to a CalendarCardView. The fetched days are merged into the
 * card's eventsByDate, and the widget's markers are rebuilt from the whole map. setData must
 * already have created the map, and getExpandContentView must have set calendarView.
 */
package app.card;

import com.prirarix.baselib.widget.calendarview.Calendar;
import com.prirarix.whistle.common.entity.CalendarCardItemBean;
import com.prirarix.whistle.common.entity.CardInfoBean;

import app.api.ApiRequest;
import app.api.ResponseCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CalendarDataCallback extends ResponseCallback {
    public final CalendarCardView card;

    public CalendarDataCallback(CalendarCardView card) {
        this.card = card;
    }

    @Override
    public void onResponse(ApiRequest request) {
        // A null request or an empty data list leaves the card unchanged.
        if (request == null) {
            return;
        }
        CardInfoBean cardInfoBean = (CardInfoBean) request.data;
        List<CalendarCardItemBean> dataList = cardInfoBean.getData(CalendarCardItemBean.class);
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        // Merging adds or replaces entries by day key but never removes days loaded earlier. Days
        // with no events are skipped, as in setData.
        for (CalendarCardItemBean bean : dataList) {
            if (bean.getEvents() == null || bean.getEvents().size() <= 0) {
                continue;
            }
            Date date = new Date(bean.getDay() * 1000L);
            String key = CalendarCardView.DATE_KEY_FORMAT.format(date);
            card.eventsByDate.put(key, bean);
        }
        // 更新日历上的标记
        ArrayList<Calendar> calendarList = new ArrayList<>();
        // Markers come from every stored day, not only this response. Each day is split into year,
        // one-based month and day.
        for (Map.Entry<String, CalendarCardItemBean> entry : card.eventsByDate.entrySet()) {
            CalendarCardItemBean bean = entry.getValue();
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTimeInMillis(bean.getDay() * 1000L);
            int y = calendar.get(java.util.Calendar.YEAR);
            int m = calendar.get(java.util.Calendar.MONTH) + 1;
            int d = calendar.get(java.util.Calendar.DAY_OF_MONTH);
            Calendar schemeCalendar = new Calendar();
            schemeCalendar.setYear(y);
            schemeCalendar.setMonth(m);
            schemeCalendar.setDay(d);
            calendarList.add(schemeCalendar);
        }
        card.calendarView.setSchemeDate(calendarList); // 更新日历标记
    }
}
