/*
 * When the calendar pages, requests events for the whole displayed grid. CalendarUtil rebuilds
 * that page's day list, and its first and end entries are formatted as yyyyMMdd and joined as
 * start-end. A GET request with the current tab and this span goes to the app's card URL.
 * CalendarDataCallback handles the response and merges the days into the card.
 */
package app.card;

import com.prirarix.baselib.widget.calendarview.Calendar;
import com.prirarix.baselib.widget.calendarview.CalendarUtil;
import com.prirarix.baselib.widget.calendarview.CalendarView;
import com.prirarix.whistle.common.http.HttpRequest;

import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.text.TextHelper;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import kotlin.text.StringsKt;

public class MonthChangeListener implements CalendarView.OnMonthChangeListener {
    public final CalendarCardView card;

    public MonthChangeListener(CalendarCardView card) {
        this.card = card;
    }

    @Override
    public void onMonthChange(int year, int month) {
        // 获取起始时间和终止时间
        // 手动加载该月、周的初始日期对应的月初数据，再手动获取该页的起始时间和终止时间
        List<Calendar> calendarList = CalendarUtil.initCalendarForMonthView(year, month, null, 1);
        Calendar firstDayCalendar = calendarList.get(0);
        // Month and day are zero-padded, so month 7 gives 07 and day 12 stays 12. A four-digit
        // year thus yields eight digits.
        String startDate = firstDayCalendar.getYear()
                + (firstDayCalendar.getMonth() < 10 ?
                ("0" + firstDayCalendar.getMonth()) :
                firstDayCalendar.getMonth() + "")
                + (firstDayCalendar.getDay() < 10 ?
                ("0" + firstDayCalendar.getDay()) :
                firstDayCalendar.getDay() + "");
        // The end entry comes from TextHelper.listFromEnd with offset 1 and is formatted the same
        // way.
        Calendar lastDayCalendar = (Calendar) TextHelper.listFromEnd(calendarList, 1);
        String endDate = lastDayCalendar.getYear()
                + (lastDayCalendar.getMonth() < 10 ?
                ("0" + lastDayCalendar.getMonth()) :
                lastDayCalendar.getMonth() + "")
                + (lastDayCalendar.getDay() < 10 ?
                ("0" + lastDayCalendar.getDay()) :
                lastDayCalendar.getDay() + "");
        String span = TextHelper.concatThreeStrings(startDate, "-", endDate);
        HashMap<String, String> params = new HashMap<>();
        params.put("tab", "" + card.cardInfo.getCurrentTab());
        params.put("span", span); // 起止时间，用连字号分隔
        CardLoader cardLoader = CardLoader.getInstance();
        String url = card.appBean.getCard_url();
        CalendarDataCallback callback = new CalendarDataCallback(card);
        // 没有协议头的地址默认使用 http
        if (!StringsKt.startsWith(url, "http://", false)
                && !StringsKt.startsWith(url, "https://", false)) {
            url = "http://" + url;
        }
        Type type = new CardInfoTypeToken().getType();
        ApiRequest request = new ApiRequest(600001, url, cardLoader.buildRequestParams(params), callback, type,
                HttpRequest.HttpMethod.GET);
        request.isHttps = StringsKt.startsWith(url, "https:", false);
        request.rawUrl = true;
        AsyncExecutors.execute(request);
    }
}
