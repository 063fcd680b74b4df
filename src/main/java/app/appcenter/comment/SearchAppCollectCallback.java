/*
 * Collection listener for an app in the search results. After the base class toggles collection,
 * it writes the new state into the shared collectionMap, refreshes the search adapter and shows a
 * success toast. Failures are split by status: 60082 opens a delete-app dialog, 60011 shows a
 * centered toast, and anything else shows a bottom toast.
 */
package app.appcenter.comment;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.manager.NativeAppManager;
import com.prirarix.whistle.module.appcenter.view.SearchAppActivity;

import app.account.ui.CollectionListener;
import app.listener.ContinuousClickListener;
import app.notice.util.UiUtils;
import app.widget.BottomToast;
import app.widget.CenterToast;

import java.util.Map;

public class SearchAppCollectCallback extends CollectionListener {

    public final SearchAppActivity activity;

    public final Map collectionMap;

    public final AppBean app;

    /**
     * The first AppBean goes to the base class, which exposes it as appBean. The second is kept in
     * app and used only for the delete dialog's app id.
     */
    public SearchAppCollectCallback(SearchAppActivity activity, AppBean app, Context context, NativeAppManager appManager, Map collectionMap, AppBean app2) {
        super(app, context, appManager);
        this.activity = activity;
        this.collectionMap = collectionMap;
        this.app = app2;
    }

    @Override
    public void handleFailure(DataObject<Object> result) {
        if (result.getStatus() == 60082) {
            int defaultState = SearchAppActivity.defaultFlag;
            UiUtils.showDeleteAppDialog(activity.context, app.getApp_id(), new ContinuousClickListener() {

                @Override
                public void onContinuousClick(View v) {
                    // Confirming the dialog runs the search again with the activity's pending
                    // keyword, so the results are rebuilt.
                    activity.searchApps(activity.pendingKeyword);
                }
            });
        } else if (60011 == result.getStatus()) {
            CenterToast.showMessage(result.getMsg());
        } else {
            int defaultState = SearchAppActivity.defaultFlag;
            Context context = activity.context;
            BottomToast.prepare(result.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void toggleCollection() {
        super.toggleCollection();
        // The state is read after super.toggleCollection runs, so the map entry for the fifth item
        // key, the adapter and the toast all reflect the new value.
        boolean collect = appBean.isCollection();
        collectionMap.put(activity.itemKeys[4], collect);
        activity.searchAdapter.notifyDataSetChanged();
        int textStrId = appBean.isCollection() ? R.string.add_succeed : R.string.cancel_succeed;
        BottomToast.makeText(activity.context, textStrId, Toast.LENGTH_SHORT).show();
    }
}
