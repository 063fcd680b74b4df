/*
 * Passes the Integer handed to afterReq on to CreateAgendaPresenter.showResult, turning null into
 * -1 so the screen always receives a number.
 */
package calendar.agenda.presenter;

import com.prirarix.baselib.http.BaseHttpCallback;

/**
 * Result of deleting one occurrence: the status of saving the series without it (-1 on a
 * network failure).
 */
public class ModifyAgendaCallback extends BaseHttpCallback<Integer> {
    public final CreateAgendaPresenter presenter;

    public ModifyAgendaCallback(CreateAgendaPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void afterReq(Integer status) {
        presenter.showResult(status == null ? -1 : status);
    }
}
