/*
 * Splits the edited occurrence off its repeating series. The occurrence's start is added to the
 * series' excluded days, and the edited form is saved as a new one-off agenda; both go to the
 * presenter in one update.
 */
package app.calendar.listener;

import android.view.View;

import com.prirarix.calendar.model.AgendaBean;
import com.prirarix.calendar.view.CreateAgendaActivity;

import calendar.agenda.presenter.CreateAgendaPresenter;

/**
 * 只保存本次修改：本次从重复日程中去掉，修改后的内容另存为一个不重复的日程.
 */
public class DeleteOccurrenceClickListener implements View.OnClickListener {
    public final CreateAgendaActivity activity;

    public DeleteOccurrenceClickListener(CreateAgendaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AgendaBean agenda = activity.agenda;
        AgendaBean raw = agenda.getRaw();
        // Removed occurrences are kept on the series by their start in seconds, as delOnce does.
        raw.getDelDays().add(agenda.getStartTime() / 1000L);
        AgendaBean agendaBean = activity.buildAgenda();
        // Repeats 0 keeps the split-off copy from repeating like the series it came from.
        agendaBean.setRepeats(0);
        ((CreateAgendaPresenter) activity.mPresenter).updateRepeatAgenda(raw, agendaBean);
    }
}
