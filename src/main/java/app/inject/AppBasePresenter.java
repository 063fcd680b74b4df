package app.inject;

import android.app.Activity;

import com.prirarix.whistle.common.app.WhistleApplication;

import app.page.BaseLoadingFragment;
import app.page.BasePresenter;
import app.page.BaseView;

public abstract class AppBasePresenter<V extends BaseView, T extends BasePresenter<V>> extends BaseLoadingFragment<V, T> {
    public WhistleApplication app = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // activity must be set by super.onAttach before this cast; the application context
        // must be a WhistleApplication.
        app = (WhistleApplication) activity.getApplicationContext();
    }


}
