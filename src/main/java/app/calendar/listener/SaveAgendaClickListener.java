/*
 * Saves edits to a non-repeating agenda. The form is rebuilt into a new bean that carries the
 * edited agenda's id, so the presenter updates that agenda rather than adding another.
 */
package app.calendar.listener;

import android.view.View;

import com.prirarix.calendar.model.AgendaBean;
import com.prirarix.calendar.view.CreateAgendaActivity;

import calendar.agenda.presenter.CreateAgendaPresenter;

/**
 * 保存修改后的非重复日程：按原日程的id修改.
 */
public class SaveAgendaClickListener implements View.OnClickListener {
    public final CreateAgendaActivity activity;

    public SaveAgendaClickListener(CreateAgendaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AgendaBean agendaBean = activity.buildAgenda();
        agendaBean.setId(activity.agenda.getId());
        ((CreateAgendaPresenter) activity.mPresenter).updateAgenda(agendaBean);
    }
}
