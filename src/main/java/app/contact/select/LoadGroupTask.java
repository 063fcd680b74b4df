/*
 * Restores the user picker's saved selection state on a background thread, then rebuilds the
 * screen. The loading state is shown first, and each non-empty string is fed to its own restore
 * method on the activity's selector. On the UI thread afterwards, the task hides the loading view,
 * loads the selections from the session and initialises the view.
 */
package app.contact.select;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.prirarix.whistle.module.contact.view.SelectUserActivity;

public class LoadGroupTask extends AsyncTask<Void, Void, Void> {

    public final SelectUserActivity activity;
    public final String name;
    public final String code;
    public final String type;
    public final String extra;

    public LoadGroupTask(SelectUserActivity activity, String name, String code, String type, String extra) {
        this.activity = activity;
        this.name = name;
        this.code = code;
        this.type = type;
        this.extra = extra;
    }

    @Override
    public void onPreExecute() {
        activity.setLoadingViewState(1);
    }

    @Override
    public Void doInBackground(Void... params) {
        // Each of the four strings is optional, and a null or empty one skips its restore step.
        if (!TextUtils.isEmpty(this.name)) {
            activity.selector.restoreOrgTree(this.name);
        }
        if (!TextUtils.isEmpty(this.code)) {
            activity.selector.restoreSelectedOrgs(this.code);
        }
        if (!TextUtils.isEmpty(this.type)) {
            activity.selector.restoreCustomOrgs(this.type);
        }
        if (!TextUtils.isEmpty(this.extra)) {
            activity.selector.restoreSelectedUsers(this.extra);
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        activity.dismissLoadingView();
        activity.loadSelectionsFromSession();
        activity.initView();
    }
}
