/*
 * Closes the agenda screen on click by finishing the CreateAgendaActivity it was built with;
 * nothing is saved or deleted first.
 */
package app.calendar.listener;

import android.view.View;

import com.prirarix.calendar.view.CreateAgendaActivity;

/**
 * 关闭日程界面
 */
public class CloseAgendaListener implements View.OnClickListener {
    public final CreateAgendaActivity activity;

    public CloseAgendaListener(CreateAgendaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
