/*
 * Like CreateAgendaConsumer: an RxJava Consumer that forwards each emitted status to
 * CreateAgendaPresenter.showResult, which reaches the screen only while it is attached.
 */
package calendar.agenda.presenter;

import io.reactivex.functions.Consumer;

/**
 * Hands the status of a change made to a repeating agenda to the presenter's screen.
 */
public class ModifyAgendaConsumer implements Consumer<Integer> {
    public final CreateAgendaPresenter presenter;

    public ModifyAgendaConsumer(CreateAgendaPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Integer status) {
        presenter.showResult(status);
    }
}
