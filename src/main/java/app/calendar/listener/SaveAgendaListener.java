package app.calendar.listener;

import android.view.View;

import calendar.agenda.presenter.CreateAgendaPresenter;
import com.prirarix.calendar.model.AgendaBean;
import com.prirarix.calendar.view.CreateAgendaActivity;

/**
 * 保存修改后的日程：如果修改的是重复日程的第一次，则根据id修改；
 * 否则将原重复日程截止到本次开始时间，再保存新的日程.
 */
public class SaveAgendaListener implements View.OnClickListener {
    public final CreateAgendaActivity activity;

    public SaveAgendaListener(CreateAgendaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AgendaBean agendaBean = activity.buildAgenda();
        agendaBean.setRaw(activity.agenda.getRaw());
        CreateAgendaPresenter presenter = (CreateAgendaPresenter) activity.mPresenter;
        AgendaBean agenda = activity.agenda;
        // A raw agenda with the same start time means this is the first occurrence, so the whole
        // series is updated in place by id. An agenda without a raw one is updated by id as well.
        if (agenda.getRaw() == null || agenda.getRaw().getStartTime() == agenda.getStartTime()) {
            agendaBean.setId(agenda.getId());
            presenter.updateAgenda(agendaBean);
        } else {
            // In this branch raw is non-null, since the check above handles a null raw
            // before it compares start times.
            AgendaBean raw = agenda.getRaw();
            // The original series now ends at this occurrence's start time, and agendaBean is then
            // saved as a new agenda.
            raw.setRepeatEndTime(agenda.getStartTime());
            presenter.updateRepeatAgenda(raw, agendaBean);
        }
    }
}
