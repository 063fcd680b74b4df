/*
 * Back button listener for the app search screen that finishes the activity, handing the interval
 * to the ContinuousClickListener base constructor.
 */
package app.appcenter.comment;

import android.view.View;

import com.prirarix.whistle.module.appcenter.view.SearchAppActivity;

import app.listener.ContinuousClickListener;

public class SearchAppBackListener extends ContinuousClickListener {

    public final SearchAppActivity activity;

    public SearchAppBackListener(SearchAppActivity activity, int interval) {
        super(interval);
        this.activity = activity;
    }

    @Override
    public void onContinuousClick(View v) {
        activity.finish();
    }
}
