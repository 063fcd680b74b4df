/*
 * Middle step of a search. It receives the server's app list, stores it as rows in
 * presenter.appResults, and returns an observable of the local notice query for the chain to
 * continue with.
 */
package app.client.core.module.search.presenter;

import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import com.prirarix.whistle.common.http.DataObject;

import app.api.ListQuerySubscriber;
import app.platform.client.module.search.entity.AppMessage;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app results of a search, then continues with the local notice search of the same
 * keyword. A failed app search leaves no app rows.
 */
public class SearchResultConsumer implements Function<DataObject<GetAllSchoolAppResultBean>, ObservableSource<List<AppMessage>>> {
    public final SearchPresenter presenter;
    public final String keyword;

    public SearchResultConsumer(SearchPresenter presenter, String keyword) {
        this.presenter = presenter;
        this.keyword = keyword;
    }

    @Override
    public ObservableSource<List<AppMessage>> apply(DataObject<GetAllSchoolAppResultBean> result) {
        // A null result, a failed status or missing data all give an empty list, so app rows from
        // an earlier keyword never carry over.
        if (result != null && result.isOk() && result.getData() != null) {
            presenter.appResults = presenter.toAppItems(result.getData().getList_data(), keyword);
        } else {
            presenter.appResults = new ArrayList();
        }
        // ObservableCreate runs ListQuerySubscriber only when it is subscribed, so the notice
        // query starts after appResults is already set.
        return new ObservableCreate<List<AppMessage>>(new ListQuerySubscriber(keyword));
    }
}
