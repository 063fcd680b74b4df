/*
 * RxJava mapping step that takes the server's list of recently used app ids and caches the
 * matching AppBean objects in LocalPrefs under key_recent_use_service_list. A null or empty list
 * removes that key; otherwise each id is matched against MyAppMangeHelper's recent-use service
 * list. In every case, including a failed response, it then moves on to the favorite list
 * observable built with false.
 */
package app.appcenter.comment;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.appcenter.utils.MyAppMangeHelper;
import com.prirarix.whistle.module.appcenter.view.MoreAppListActivity;

import app.api.FavoriteListObservable;
import app.database.LocalPrefs;
import app.notice.util.CommonUtils;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RecentServiceMapper implements Function<Object, ObservableSource<?>> {
    /**
     * Single shared instance, since the mapper holds no per-call state.
     */
    public static final RecentServiceMapper INSTANCE = new RecentServiceMapper();

    @Override
    public final ObservableSource<?> apply(Object obj) {
        DataObject dataObject = (DataObject) obj;
        int defaultState = MoreAppListActivity.DEFAULT_STATE;
        Intrinsics.checkNotNullParameter(dataObject, "listDataObject");
        if (dataObject.isOk()) {
            List data = (List) dataObject.getData();
            WhistleApplication whistleApplication = MyAppMangeHelper.application;
            if (CommonUtils.isListNullOrEmpty(data)) {
                LocalPrefs.remove2("key_recent_use_service_list");
            } else {
                // Map each recently used app id to its known AppBean, skipping unknown ids
                ArrayList arrayList2 = new ArrayList();
                // The output follows the server's id order, and ids with no known bean are
                // dropped. For example, ids [a, c] with known beans a and b give [a].
                for (String appId : (List<String>) data) {
                    AppBean match = null;
                    // The candidate list is fetched again for each id, and the loop stops at the
                    // first bean whose app id equals it.
                    Iterator<AppBean> it = MyAppMangeHelper.getRecentUseServiceList().iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        AppBean next = it.next();
                        if (next.getApp_id().equals(appId)) {
                            match = next;
                            break;
                        }
                    }
                    if (match != null) {
                        arrayList2.add(match);
                    }
                }
                // If no id matched, the previously cached list is left in place rather than
                // removed.
                if (!CommonUtils.isListNullOrEmpty(arrayList2)) {
                    LocalPrefs.putObject("key_recent_use_service_list", arrayList2);
                }
            }
        }
        return io.reactivex.Observable.create(new FavoriteListObservable(false));
    }
}
