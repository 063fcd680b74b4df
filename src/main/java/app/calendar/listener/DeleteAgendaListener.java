/*
 * Deletes the agenda currently shown in CreateAgendaActivity on click, without checking whether it
 * belongs to a repeating series.
 */
package app.calendar.listener;

import android.view.View;

import calendar.agenda.presenter.CreateAgendaPresenter;
import calendar.agenda.presenter.UpdateRepeatAgendaCallback;
import com.prirarix.calendar.model.AgendaBean;
import com.prirarix.calendar.model.CalendarDataManager;
import com.prirarix.calendar.view.CreateAgendaActivity;

/**
 * 删除单个日程.
 */
public class DeleteAgendaListener implements View.OnClickListener {
    public final CreateAgendaActivity activity;

    public DeleteAgendaListener(CreateAgendaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The activity's presenter must be a CreateAgendaPresenter or the cast throws
        // ClassCastException; the presenter's context picks the CalendarDataManager instance.
        CreateAgendaPresenter presenter = (CreateAgendaPresenter) activity.mPresenter;
        AgendaBean agenda = activity.agenda;
        // UpdateRepeatAgendaCallback receives the result, the same callback used in the
        // whole-delete branch of DeleteAgendaOrSeriesListener.
        CalendarDataManager.getInstance(presenter.context).delAgenda(agenda, new UpdateRepeatAgendaCallback(presenter));
    }
}
