/*
 * RxJava source for adding one agenda: on subscribe it runs the data manager's addAgenda with the
 * presenter's context and emits the returned status.
 */
package calendar.agenda.presenter;

import com.prirarix.calendar.model.AgendaBean;
import com.prirarix.calendar.model.CalendarDataManager;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Creates the agenda (m=schedule&a=add) and emits the request's status; it blocks, so it is
 * subscribed on a background scheduler.
 */
public class AddAgendaSource implements ObservableOnSubscribe<Integer> {
    public final CreateAgendaPresenter presenter;
    public final AgendaBean agenda;

    public AddAgendaSource(CreateAgendaPresenter presenter, AgendaBean agenda) {
        this.presenter = presenter;
        this.agenda = agenda;
    }

    @Override
    public void subscribe(ObservableEmitter<Integer> emitter) {
        // Only onNext is called and no onComplete follows. An exception from addAgenda escapes
        // subscribe, and Observable.create turns it into onError.
        emitter.onNext(CalendarDataManager.getInstance(presenter.context).addAgenda(agenda));
    }
}
