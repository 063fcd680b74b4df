/*
 * Schedules a reminder for the agenda returned by the request, covering the start and end times
 * given at construction.
 */
package app.notice.util;

import com.prirarix.baselib.http.BaseHttpCallback;
import com.prirarix.calendar.model.AgendaBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import calendar.agenda.ui.AgendaUtils;

/**
 * 日程提醒回调
 */
public final class AgendaCallback extends BaseHttpCallback<AgendaBean> {
    public final long startTime;
    public final long endTime;

    public AgendaCallback(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void afterReq(AgendaBean agendaBean) {
        // The reminder is skipped when scheduling is disabled or the response bean is null.
        if (WhistleUtils.isScheduleEnabled() && agendaBean != null) {
            AgendaUtils.scheduleRemind(agendaBean, startTime, endTime);
        }
    }
}
