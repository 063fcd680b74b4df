/*
 * Handles the carousel gallery response in the core home refresh chain and then starts the tips
 * request. On success it feeds the gallery to the fragment's ad banner and stores it as JSON under
 * the gallery prefs key. On failure it may show a network toast, restores the banner from that
 * stored JSON, and records task 400010 in the shared error list. Whether the tips request may use
 * cache depends on the pending API list and a stored tips entry.
 */
package app.home.refresh;

import android.text.TextUtils;

import com.prirarix.whistle.common.entity.GetCarouselGalleryResultBean;
import com.prirarix.whistle.common.http.ApiException;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.api.TipsObservable;
import app.chat.conversation.FavoriteAppsFragment;
import app.database.LocalPrefs;
import app.notice.util.AppLogger;
import app.widget.BottomToast;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;

public class CarouselMapper implements Function {

    public final HomeRefresher refresher;

    public final ArrayList<ApiException> errors;

    public CarouselMapper(HomeRefresher refresher, ArrayList<ApiException> errors) {
        this.refresher = refresher;
        this.errors = errors;
    }

    @Override
    public Object apply(Object o) throws Exception {
        DataObject<GetCarouselGalleryResultBean> dataObject = (DataObject<GetCarouselGalleryResultBean>) o;
        if (dataObject.isOk()) {
            FavoriteAppsFragment view = refresher.view;
            GetCarouselGalleryResultBean gallery = dataObject.getData();
            // A successful status with no data shows a toast and leaves both the banner and the
            // stored gallery untouched.
            if (gallery == null) {
                BottomToast.makeText("\u6570\u636e\u52a0\u8f7d\u9519\u8bef \u2026\u2026", 0).show();
            } else {
                view.adBanner.setAppList(gallery.getCarousel_gallery());
                view.adBanner.notifyDataSetChanged();
                // Saving here is what lets the failure branch below restore the banner on a later
                // refresh.
                LocalPrefs.putString("key_main_gallery_list", WhistleUtils.gson.toJson(gallery));
            }
            AppLogger.debug("refresh", "get carousel gallery succeed");
        } else {
            FavoriteAppsFragment view = refresher.view;
            AppLogger.debug("refresh", "get carousel gallery failed : error code is " + dataObject.getStatus()
                    + " and error msg is " + dataObject.getMsg());
            // The toast appears only when the device is offline; other failures go silently to the
            // cache fallback.
            if (!WhistleUtils.isNetworkAvailable(view.context)) {
                BottomToast.makeText(view.rootView.getResources().getString(com.prirarix.whistle.R.string.network_Unavailable), 0).show();
            }
            // Fall back to the last cached gallery.
            if (LocalPrefs.contains("key_main_gallery_list")) {
                String json = LocalPrefs.getString2("key_main_gallery_list", "");
                GetCarouselGalleryResultBean cachedGallery;
                // An empty stored string is treated like no cache, so the banner keeps its current
                // list.
                if (!TextUtils.isEmpty(json)) {
                    cachedGallery = WhistleUtils.gson.fromJson(json, GetCarouselGalleryResultBean.class);
                } else {
                    cachedGallery = null;
                }
                if (cachedGallery != null) {
                    view.adBanner.setAppList(cachedGallery.getCarousel_gallery());
                    view.adBanner.notifyDataSetChanged();
                }
            }
            errors.add(new ApiException(400010, dataObject.getStatus(), dataObject.getMsg()));
        }

        // For example, if the tips API is pending, or nothing is stored under the tips key,
        // isUseCache is false and tips come from the network.
        boolean isUseCache = !refresher.containsApi("m=confInfo&a=tipsList")
                && LocalPrefs.contains("key_main_tips_list");

        return Observable.create(new TipsObservable(isUseCache));
    }
}
