/*
 * Deletes an agenda on click, choosing between removing it outright and ending its repeat series
 * at this occurrence. The outright path calls CalendarDataManager.delAgenda with
 * UpdateRepeatAgendaCallback. The other builds a RepeatEndAgendaSource from the presenter and
 * agenda and hands its output to ModifyAgendaConsumer.
 */
package app.calendar.listener;

import android.view.View;

import calendar.agenda.presenter.CreateAgendaPresenter;
import calendar.agenda.presenter.RepeatEndAgendaSource;
import calendar.agenda.presenter.ModifyAgendaConsumer;
import calendar.agenda.presenter.UpdateRepeatAgendaCallback;
import com.prirarix.calendar.model.AgendaBean;
import com.prirarix.calendar.model.CalendarDataManager;
import com.prirarix.calendar.view.CreateAgendaActivity;

import io.reactivex.internal.operators.observable.ObservableCreate;

/**
 * 删除日程或日程系列监听器.
 */
public class DeleteAgendaOrSeriesListener implements View.OnClickListener {
    public final CreateAgendaActivity activity;

    public DeleteAgendaOrSeriesListener(CreateAgendaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The cast throws ClassCastException if the activity holds another presenter type.
        CreateAgendaPresenter presenter = (CreateAgendaPresenter) activity.mPresenter;
        AgendaBean agenda = activity.agenda;
        // A raw agenda with the same start time marks the first occurrence, so the whole series is
        // deleted. An agenda without a raw one is deleted whole as well.
        if (agenda.getRaw() == null || agenda.getRaw().getStartTime() == agenda.getStartTime()) {
            CalendarDataManager.getInstance(presenter.context).delAgenda(agenda, new UpdateRepeatAgendaCallback(presenter));
        } else {
            // 非第一次时，在后台截止原重复日程，回到主线程处理结果
            RepeatEndAgendaSource source = new RepeatEndAgendaSource(presenter, agenda);
            // subscribeOn runs the source's work on the io scheduler, and observeOn delivers each
            // emission to ModifyAgendaConsumer on the Android main thread, so the consumer may
            // touch views.
            new ObservableCreate<>(source).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ModifyAgendaConsumer(presenter));
        }
    }
}
