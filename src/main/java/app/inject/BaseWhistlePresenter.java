/*
 * Base fragment for presenter-backed pages that keeps a WhistleApplication reference taken from
 * the host activity; application3 stays null until onAttach runs.
 */
package app.inject;

import android.app.Activity;

import com.prirarix.whistle.common.app.WhistleApplication;

import app.page.BaseTitleFragment;
import app.page.BaseView;
import app.page.ViewPresenter;

public abstract class BaseWhistlePresenter<V extends BaseView, T extends ViewPresenter<V>> extends BaseTitleFragment<V, T> {

    public WhistleApplication application3 = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the activity's application context is not a
        // WhistleApplication.
        application3 = (WhistleApplication) activity.getApplicationContext();
    }
}
