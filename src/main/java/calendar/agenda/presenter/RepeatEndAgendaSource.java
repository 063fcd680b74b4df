/*
 * An ObservableOnSubscribe that takes the series behind the chosen occurrence, moves its repeat
 * end to that occurrence's start, and emits the status of saving it through CalendarDataManager
 * with the presenter's context.
 */
package calendar.agenda.presenter;

import com.prirarix.calendar.model.AgendaBean;
import com.prirarix.calendar.model.CalendarDataManager;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Deletes an occurrence of a repeating agenda together with all later ones: the series is saved
 * to end where this occurrence starts. Emits the request's status; it blocks.
 */
public class RepeatEndAgendaSource implements ObservableOnSubscribe<Integer> {
    public final CreateAgendaPresenter presenter;
    public final AgendaBean agenda;

    public RepeatEndAgendaSource(CreateAgendaPresenter presenter, AgendaBean agenda) {
        this.presenter = presenter;
        this.agenda = agenda;
    }

    @Override
    public void subscribe(ObservableEmitter<Integer> emitter) {
        AgendaBean raw = agenda.getRaw();
        // The object returned by getRaw is changed in place, so it carries the new end even if the
        // save fails. getRaw must not return null here.
        raw.setRepeatEndTime(agenda.getStartTime());
        emitter.onNext(CalendarDataManager.getInstance(presenter.context).modifyAgenda(raw));
    }
}
