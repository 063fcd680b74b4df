/*
 * Opens a tapped to-do: type 2 goes to the browser route with its URL, and every other type goes
 * to the create-agenda route with the bean, the int 110 and the rounded selected time.
 */
package f.p.b.calendar.agenda;

import android.text.TextUtils;
import android.view.View;

import app.widget.BottomToast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prirarix.baselib.widget.calendarview.CalendarView;
import com.prirarix.calendar.model.AgendaBean;

import calendar.agenda.ui.CalendarDateUtils;

import app.listener.ContinuousClickListener;

/**
 * 待办点击.
 */
public class TodoClickListener extends ContinuousClickListener {

    public AgendaBean agenda;
    public CalendarView calendarView;

    public TodoClickListener(AgendaBean agenda, CalendarView calendarView) {
        this.agenda = agenda;
        this.calendarView = calendarView;
    }

    @Override
    public void onContinuousClick(View v) {
        if(agenda.getType()==2){
            // TextUtils.isEmpty covers both null and empty URLs, which show a toast and stop
            // before navigating.
            if(TextUtils.isEmpty(agenda.getAppUrl())){
                BottomToast.showText(calendarView.getContext(),"获取待办地址错误！");
                return;
            }
            ARouter.getInstance().build("/core/browser").withString("url",agenda.getAppUrl()).navigation();
        }else{
            ARouter.getInstance().build("/app/calendar/createAgenda")
                    .withObject("key_calender_content",agenda)
                    .withInt("key_calender_is4", 110)
                    .withLong("key_calender_start_time", CalendarDateUtils.roundedSelectedTime(calendarView))
                    .navigation();
        }
    }

}
