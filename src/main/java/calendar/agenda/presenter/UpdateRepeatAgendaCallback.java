/*
 * Reads the status out of the BaseDataObject reply and passes it to
 * CreateAgendaPresenter.showResult. When no reply arrived it passes -1, the same value
 * ModifyAgendaCallback uses.
 */
package calendar.agenda.presenter;

import com.prirarix.baselib.http.BaseDataObject;
import com.prirarix.baselib.http.BaseHttpCallback;

/**
 * Result of deleting an agenda or a whole series; a null reply means the request failed.
 */
public class UpdateRepeatAgendaCallback extends BaseHttpCallback<BaseDataObject> {
    public final CreateAgendaPresenter presenter;

    public UpdateRepeatAgendaCallback(CreateAgendaPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void afterReq(BaseDataObject result) {
        presenter.showResult(result == null ? -1 : result.getStatus());
    }
}
