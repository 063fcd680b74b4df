/*
 * Sends an add or remove collection request for one app on click and changes the app's collected
 * flag only after the server answers. onContinuousClick picks the request from the current flag
 * and hands it a CollectionCallback. The callback calls reset(), then toggleCollection on success
 * or handleFailure otherwise, and then closes the loading dialog. toggleCollection keeps a red-dot
 * helper in step; that helper is shared through WhistleApplication.instance2, and its id list is
 * saved under one preference key.
 */
package app.account.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.manager.NativeAppManager;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.album.picker.NewAppRedDot;
import app.api.ApiCallback;
import app.api.ApiRequest;
import app.listener.ContinuousClickListener;
import app.database.LocalPrefs;

public class CollectionListener extends ContinuousClickListener {

    public Context context;
    public AppBean appBean;
    public NativeAppManager appManager;

    public Dialog loadingDialog;

    public View clickedView;

    public CollectionListener(AppBean appBean, Context context, NativeAppManager appManager) {
        this.appBean = appBean;
        this.context = context;
        this.appManager = appManager;
    }

    /**
     * Flips the flag first, so the branch below runs on the new state. Example: with pendingCount
     * at 11, collecting makes it 12, which is over 11, so the id is stored and the dot shown;
     * uncollecting at 12 brings it back to 11 and clears the list.
     */
    public void toggleCollection() {
        appBean.setIscollection(!appBean.isCollection());

        final NewAppRedDot dot = WhistleApplication.instance2.pendingHelper;
        // Beyond 11 collected apps, the ids of newly collected apps are remembered for the red dot
        if (appBean.isCollection()) {
            if (++dot.pendingCount > 11) {
                dot.newAppIds.add(appBean.getApp_id());
                LocalPrefs.putString("COLLECTION_NEW_APP_IDS", WhistleUtils.gson.toJson(dot.newAppIds));
                dot.setRedDotShown(true);
            }
        } else {
            // At 11 or below the whole id list is cleared and the preference key removed, not just
            // this one id.
            if (--dot.pendingCount <= 11) {
                dot.newAppIds.clear();
                LocalPrefs.remove2("COLLECTION_NEW_APP_IDS");
                dot.setRedDotShown(false);
            } else {
                // Above 11 only this id is dropped, and the dot stays on while any ids remain.
                dot.newAppIds.remove(appBean.getApp_id());
                LocalPrefs.putString("COLLECTION_NEW_APP_IDS", WhistleUtils.gson.toJson(dot.newAppIds));
                dot.setRedDotShown(!dot.newAppIds.isEmpty());
            }
        }
    }

    @Override
    public void onContinuousClick(View v) {
        clickedView = v;
        if (WhistleUtils.checkNetworkAndToast(context, true)) {
            // The request below is sent whether or not the check passes; only the dialog depends
            // on it, so loadingDialog can be null or hold a dialog from an earlier click.
            loadingDialog = WhistleUtils.showLoadingDialog(context, "", false, null);
        }
        if (!appBean.isCollection()) {
            appManager.addCollection(appBean.getApp_id(), appBean.getApp_name(), new CollectionCallback());
        } else {
            appManager.removeCollection(appBean.getApp_id(), appBean.getApp_name(), new CollectionCallback());
        }
    }

    // Subclasses override this to report a failed request
    public void handleFailure(DataObject<Object> obj) {
        throw null;
    }

    public class CollectionCallback extends ApiCallback {
        @Override
        public void onResponse(ApiRequest request) {
            CollectionListener.this.reset();
            @SuppressWarnings("unchecked")
            DataObject<Object> obj = (DataObject<Object>) request.data;
            if (obj.isOk()) {
                toggleCollection();
            } else {
                handleFailure(obj);
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }
}
