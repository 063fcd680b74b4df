/*
 * Removes only the current occurrence of the shown agenda on click, through
 * CalendarDataManager.delOnce with ModifyAgendaCallback receiving the result, unlike
 * DeleteAgendaListener's delAgenda and UpdateRepeatAgendaCallback.
 */
package app.calendar.listener;

import android.view.View;

import calendar.agenda.presenter.CreateAgendaPresenter;
import calendar.agenda.presenter.ModifyAgendaCallback;
import com.prirarix.calendar.model.AgendaBean;
import com.prirarix.calendar.model.CalendarDataManager;
import com.prirarix.calendar.view.CreateAgendaActivity;

/**
 * 删除一次日程.
 */
public class DeleteOnceListener implements View.OnClickListener {
    public final CreateAgendaActivity activity;

    public DeleteOnceListener(CreateAgendaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Requires the activity's presenter to be a CreateAgendaPresenter; its context selects the
        // data manager.
        CreateAgendaPresenter presenter = (CreateAgendaPresenter) activity.mPresenter;
        AgendaBean agenda = activity.agenda;
        CalendarDataManager.getInstance(presenter.context).delOnce(agenda, new ModifyAgendaCallback(presenter));
    }
}
