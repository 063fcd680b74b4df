/*
 * Drives pull-to-refresh on the favorite apps home screen. onRefresh first calls a check of what
 * changed and calls refresh only when the returned change list is non-empty. refresh runs two
 * RxJava chains, and in each one every step consumes one response and returns the next request.
 * The core chain runs favorites, carousel, tips, home cards and school pictures; the user chain
 * runs update info, org info, user info, authority and further steps. Each chain shares one error
 * list that its steps append to and that reportErrors logs afterwards, while steps choose between
 * cache and network through containsApi.
 */
package app.home.refresh;

import android.annotation.SuppressLint;
import android.app.Activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.CheckHomeNewResult;
import com.prirarix.whistle.common.http.ApiException;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.api.FavoriteListObservable;
import app.api.PendingNameRegistry;
import app.api.UpdateInfoObservable;
import app.chat.conversation.FavoriteAppsFragment;
import app.database.LocalPrefs;
import app.notice.util.AppLogger;
import app.notice.util.CommonUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class HomeRefresher implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The fragment whose banner, tips and cards the chain steps update, and which shows refresh
     * errors.
     */
    public FavoriteAppsFragment view;

    public SwipeRefreshLayout swipeLayout;

    public Activity activity;

    public HomeRefresher(Activity activity, FavoriteAppsFragment view, SwipeRefreshLayout swipeLayout) {
        this.view = view;
        this.swipeLayout = swipeLayout;
        this.activity = activity;
    }

    /**
     * likeFirstLoad is true when called from onRefresh. The flag passed to UpdateInfoObservable is
     * false only when likeFirstLoad is true and the version API is pending. likeFirstLoad also
     * gates the account fetch at the end.
     */
    public void refresh(boolean likeFirstLoad) {
        ArrayList<ApiException> coreErrors = new ArrayList<>();

        // Favorites come from cache when their API is not pending and a stored app list exists.
        boolean isUseCache = !containsApi("m=collection&a=list")
                && LocalPrefs.contains("key_main_app_list");

        // Each step handles its result and returns the next request.
        Observable.create(new FavoriteListObservable(isUseCache))
                .flatMap(new FavoriteAppsMapper(this, coreErrors))
                .flatMap(new CarouselMapper(this, coreErrors))
                .flatMap(new TipsMapper(this, coreErrors))
                .flatMap(new HomeCardMapper(this, coreErrors))
                .subscribe(new SchoolPicConsumer(this, coreErrors));

        swipeLayout.setRefreshing(false);

        // Logs every ApiException the core chain's steps have added to this list.
        reportErrors(coreErrors);

        // A separate list keeps the user chain's failures apart from the core chain's.
        ArrayList<ApiException> userErrors = new ArrayList<>();

        UpdateInfoObservable updateInfoObservable = new UpdateInfoObservable(
                !(likeFirstLoad && containsApi("m=user&a=userVersionOpt")), activity);

        Observable.create(updateInfoObservable)
                .flatMap(new OrgInfoMapper(this, likeFirstLoad, userErrors))
                .flatMap(new AuthorityMapper(this, userErrors))
                .flatMap(new AuthorityMapper2(this, userErrors, likeFirstLoad))
                .flatMap(new GiftScoreMapper(this, userErrors, likeFirstLoad))
                .subscribe(new ApiErrorCollector(this, userErrors));

        reportErrors(userErrors);

        // For example, refresh(true) with the resend-message API not pending returns here, while
        // refresh(false) always goes on to fetch the account by device token.
        if (likeFirstLoad && !containsApi("m=orginfo&a=reSendMsgInfo")) {
            return;
        }

        WhistleUtils.fetchAccountByToken(WhistleApplication.instance.getDeviceToken(), null);
    }

    /**
     * This is an exact string match against the registry's names, such as m=collection&a=list.
     */
    public final boolean containsApi(String api) {
        return PendingNameRegistry.names.contains(api);
    }

    /**
     * Maps each task id to a log label, falling back to refresh for unknown ids. Errors whose code
     * is not -1 also get a detailed line and the hystrix timestamp step, and every error then gets
     * the short failure line.
     */
    public final void reportErrors(ArrayList<ApiException> coreErrors) {
        for (ApiException e : coreErrors) {
            String tag;
            switch (e.getTaskId()) {
                case 400010:
                    tag = "get carousel gallery";
                    break;

                case 500008:
                    tag = "get tip list";
                    break;

                case 100033:
                    tag = "get user authority";
                    break;

                case 100004:
                    tag = "get user info";
                    break;

                case 400005:
                    tag = "get all favorite app";
                    break;

                case 400112:
                    tag = "check app update";
                    break;

                case 400042:
                    tag = "get home card list";
                    break;

                case 100020:
                    tag = "get school pic";
                    break;

                default:
                    tag = "refresh";
            }

            if (e.getErrorCode() != -1) {
                AppLogger.debug("refresh", tag + " ----------------failed : error code is "
                        + e.getErrorCode() + " and error msg is " + e.getErrorMsg());

                final List<String> apiNames = PendingNameRegistry.names;
                // Copy the first hystrix timestamp into the second one when they differ.
                long timeSp1 = LocalPrefs.getLong2("sp_key_last_get_hystrix_api_time_1", 0L);
                long timeSp2 = LocalPrefs.getLong2("sp_key_last_get_hystrix_api_time_2", 0L);
                if (timeSp1 != timeSp2) {
                    LocalPrefs.putLong("sp_key_last_get_hystrix_api_time_2", timeSp1);
                }
            }

            AppLogger.debug("refresh", tag + " failed : error code is " + e.getErrorCode() + " and error msg is " + e.getErrorMsg());
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onRefresh() {
        CommonUtils.checkHomeNewObservable().subscribe(new Consumer<DataObject<CheckHomeNewResult>>() {
            @Override
            public void accept(DataObject<CheckHomeNewResult> checkHomeNewBeanDataObject) throws Exception {
                // A failed check response stops the spinner and shows an error.
                if (checkHomeNewBeanDataObject.isOk()) {
                    CheckHomeNewResult checkHomeNewBean = checkHomeNewBeanDataObject.getData();
                    if (checkHomeNewBean != null) {
                        try {
                            // Only a non-empty change list triggers refresh(true); a null or empty
                            // list ends like a failed check.
                            if (!CommonUtils.isListNullOrEmpty(checkHomeNewBean.getDataChangeApiList())) {
                                refresh(true);
                            } else {
                                swipeLayout.setRefreshing(false);
                                view.showRefreshError();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            swipeLayout.setRefreshing(false);
                            view.showRefreshError();
                        }
                    } else {
                        swipeLayout.setRefreshing(false);
                        view.showRefreshError();
                    }
                } else {
                    swipeLayout.setRefreshing(false);
                    view.showRefreshError();
                }
            }
        }, new Consumer<Throwable>() {
            // An error raised by the check itself ends the same way as a failed response.
            @Override
            public void accept(Throwable throwable) throws Exception {
                swipeLayout.setRefreshing(false);
                view.showRefreshError();
            }
        });
    }
}
