/*
 * Retry click handler for the school picker. Each click starts a new call to the activity's school
 * loading method.
 */
package app.school.listener;

import android.view.View;

import com.fenvolix.school.activity.SelectSchoolActivity;

/** Reloads the school list when clicked. */
public final class SchoolRetryListener implements View.OnClickListener {
    public final SelectSchoolActivity activity;

    public SchoolRetryListener(SelectSchoolActivity activity) { this.activity = activity; }

    @Override
    public final void onClick(View view) {
        activity.loadSchools();
    }
}
