/*
 * Handles the home card list response in the core refresh chain. On success it hands the response
 * to the fragment; on failure it reports the failure to the fragment and records task 400042. It
 * then builds the school picture request for the current user. That request may use cache only
 * when the school picture API is not pending and at least one of the three stored picture URLs is
 * non-empty.
 */
package app.home.refresh;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.CardListResultBean;
import com.prirarix.whistle.common.http.ApiException;
import com.prirarix.whistle.common.http.DataObject;

import app.api.SchoolPicObservable;
import app.notice.util.AppLogger;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;

public class HomeCardMapper implements Function {

    public final HomeRefresher refresher;

    public final ArrayList<ApiException> errors;

    public HomeCardMapper(HomeRefresher refresher, ArrayList<ApiException> errors) {
        this.refresher = refresher;
        this.errors = errors;
    }

    @Override
    public Object apply(Object o) throws Exception {
        DataObject<CardListResultBean> dataObject = (DataObject<CardListResultBean>) o;
        if (dataObject.isOk()) {
            refresher.view.applyCardList(dataObject.getData());
            AppLogger.debug("refresh", "get home card list succeed");
        } else {
            // The fragment gets the whole failed response so it can react on its own, and the
            // chain still continues.
            refresher.view.onCardListFailed(dataObject);

            errors.add(new ApiException(400042, dataObject.getStatus(), dataObject.getMsg()));
        }

        boolean isUseCache;
        if (!refresher.containsApi("m=orginfo&a=getSchoolPic")) {
            SharedPreferences sharedPreferences = WhistleApplication.instance.getSharedPreferences("welcome_image_path", Context.MODE_PRIVATE);
            String urlBgCache = sharedPreferences.getString("school_url_bg", "");
            String urlLogoCache = sharedPreferences.getString("school_url_logo", "");
            String urlTxtCache = sharedPreferences.getString("school_url_txt", "");
            // For example, a stored logo URL with empty background and text URLs still counts as
            // cached.
            isUseCache = !TextUtils.isEmpty(urlBgCache) || !TextUtils.isEmpty(urlLogoCache) || !TextUtils.isEmpty(urlTxtCache);
        } else {
            isUseCache = false;
        }

        return Observable.create(new SchoolPicObservable(isUseCache, WhistleApplication.instance.getCurrentUser().getUser_id()));
    }
}
