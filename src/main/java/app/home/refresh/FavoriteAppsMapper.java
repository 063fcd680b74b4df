/*
 * Home refresh step that applies the favorite-apps response to the presenter's view and then
 * returns an Observable built from CarouselGalleryObservable. On success the view receives the
 * data with true as its second argument. On failure the view is told of the failure, and an
 * ApiException with code 400005 is added to the shared errors.
 */
package app.home.refresh;

import com.prirarix.whistle.common.entity.GetAllFavoriteResultBean;
import com.prirarix.whistle.common.http.ApiException;
import com.prirarix.whistle.common.http.DataObject;

import app.api.CarouselGalleryObservable;
import app.database.LocalPrefs;
import app.notice.util.AppLogger;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;

public class FavoriteAppsMapper implements Function<DataObject<GetAllFavoriteResultBean>, io.reactivex.ObservableSource<?>> {

    public final HomeRefresher presenter;
    public final ArrayList errors;

    public FavoriteAppsMapper(HomeRefresher presenter, ArrayList errors) {
        this.presenter = presenter;
        this.errors = errors;
    }

    @Override
    public io.reactivex.ObservableSource<?> apply(DataObject<GetAllFavoriteResultBean> dataObject) throws Exception {
        // Starts true and is cleared in either of two cases: containsApi matches the gallery
        // query, or LocalPrefs has no key_main_gallery_list. For example, with no stored list it
        // is false even when the query is absent.
        boolean favoriteObservable = true;
        if (dataObject.isOk()) {
            presenter.view.applyFavoriteResult(dataObject.getData(), true);
            AppLogger.debug("refresh", "get all favorite apps succeed");
        } else {
            presenter.view.onFavoriteLoadFailed(dataObject);
            errors.add(new ApiException(400005,
                    dataObject.getStatus(), dataObject.getMsg()));
        }

        if (presenter.containsApi("m=orginfo&a=getGallery") ||
                !LocalPrefs.contains("key_main_gallery_list")) {
            favoriteObservable = false;
        }
        return Observable.create(new CarouselGalleryObservable(favoriteObservable));
    }
}
