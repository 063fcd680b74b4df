/*
 * Receives each status that CreateAgendaPresenter.run emits on the main thread and hands it to
 * showResult, which reaches the screen only while one is attached.
 */
package calendar.agenda.presenter;

import io.reactivex.functions.Consumer;

/**
 * Hands the status of a create or save request to the presenter's screen.
 */
public class CreateAgendaConsumer implements Consumer<Integer> {
    public final CreateAgendaPresenter presenter;

    public CreateAgendaConsumer(CreateAgendaPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Integer status) {
        presenter.showResult(status);
    }
}
