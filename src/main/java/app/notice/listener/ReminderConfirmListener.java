/*
 * Returns a chosen reminder time to whatever started the reminder time screen. On click it puts
 * the ReminderTime's time value into a result Intent under "time", sets RESULT_OK and finishes the
 * activity.
 */
package app.notice.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.module.notice.view.AgendaRemindTimeActivity;

/**
 * 提醒时间确定监听器
 */
public class ReminderConfirmListener implements View.OnClickListener {

    public final AgendaRemindTimeActivity activity;

    public final AgendaRemindTimeActivity.ReminderTime time;

    public ReminderConfirmListener(AgendaRemindTimeActivity activity, AgendaRemindTimeActivity.ReminderTime time) {
        this.activity = activity;
        this.time = time;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("time", this.time.time);
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }
}
