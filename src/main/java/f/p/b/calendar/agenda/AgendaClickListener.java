/*
 * Opens the screen for a tapped agenda by its type: 0 views the event through CalendarContract, 1
 * opens the create-agenda route with the agenda, 2 opens the browser route with the agenda's URL,
 * 3 opens the birthday detail route, and any other type shows a toast.
 */
package f.p.b.calendar.agenda;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;

import app.widget.BottomToast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prirarix.baselib.widget.calendarview.CalendarView;
import com.prirarix.calendar.model.AgendaBean;

import calendar.agenda.ui.CalendarDateUtils;

import app.listener.ContinuousClickListener;

/**
 * 日程点击.
 */
public class AgendaClickListener extends ContinuousClickListener {

    public AgendaBean agenda;
    public Activity activity;
    public CalendarView calendarView;

    public AgendaClickListener(Activity activity,AgendaBean agenda, CalendarView calendarView) {
        this.activity = activity;
        this.agenda = agenda;
        this.calendarView = calendarView;
    }

    @Override
    public void onContinuousClick(View v) {
        switch (agenda.getType()){
            case 0:
                // The URI is the CalendarContract events URI with the agenda id appended;
                // CalendarContract reads the begin and end extras as milliseconds since the epoch.
                Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.valueOf(agenda.getId()));
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, agenda.getStartTime());
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, agenda.getEndTime());
                activity.startActivity(intent);
                break;
            case 1:
                // Passes the bean, the int 110 and the calendar view's selected time rounded by
                // CalendarDateUtils.
                ARouter.getInstance().build("/app/calendar/createAgenda")
                        .withObject("key_calender_content",agenda)
                        .withInt("key_calender_is4", 110)
                        .withLong("key_calender_start_time", CalendarDateUtils.roundedSelectedTime(calendarView))
                        .navigation();
                break;
            case 2:
                ARouter.getInstance().build("/core/browser").withString("url",agenda.getAppUrl()).navigation();
                break;
            case 3:
                // 通讯录生日
                ARouter.getInstance().build("/app/calendar/calendarBirthdayDetail")
                        .withObject("key_calender_content", agenda)
                        .navigation();
                break;
            default:
                // Unknown types show "未知类型日程" instead of navigating.
                BottomToast.showText(activity,"未知类型日程");
                break;

        }

    }
}
