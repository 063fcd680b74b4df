/*
 * Handles the result of the location permission request on the school picker. Each outcome first
 * records a count event. A grant then starts locating, while a denial or a never-ask result sets
 * the locate state to rejected. Those last two cases log the same event code and differ only in
 * that a denial also runs the base class handler first.
 */
package app.school.listener;

import android.content.Context;

import com.prirarix.baselib.permission.PermissionActivity;
import com.fenvolix.school.activity.SelectSchoolActivity;

import app.notice.util.AnalyticsHelper;

import java.util.List;

/**
 * Permission callback for locating: onGranted starts locating, onDenied/onNeverAsk set the
 * locate state to REJECT.
 */
public class LocatePermissionCallback extends PermissionActivity.PermissionCallback {
    public final SelectSchoolActivity activity;

    public LocatePermissionCallback(SelectSchoolActivity activity, boolean flag) {
        // The flag is passed to the base callback unchanged.
        super(flag);
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        // The event is counted before locating starts, so it is recorded even if startLocate
        // fails.
        AnalyticsHelper.onCountEvent(this.activity, "071");
        int defaultFlag = SelectSchoolActivity.DEFAULT_FLAG;
        this.activity.startLocate();
    }

    @Override
    public void onDenied(Context context, List<String> list) {
        // The base handler runs before the event is logged and the state is changed.
        super.onDenied(context, list);
        AnalyticsHelper.onCountEvent(this.activity, "070");
        SelectSchoolActivity schoolActivity = this.activity;
        SelectSchoolActivity.LocateState locateState = SelectSchoolActivity.LocateState.REJECT;
        int defaultFlag = SelectSchoolActivity.DEFAULT_FLAG;
        schoolActivity.setLocateState(locateState);
    }

    @Override
    public boolean onNeverAsk(List<String> list) {
        AnalyticsHelper.onCountEvent(this.activity, "070");
        SelectSchoolActivity schoolActivity = this.activity;
        SelectSchoolActivity.LocateState locateState = SelectSchoolActivity.LocateState.REJECT;
        int defaultFlag = SelectSchoolActivity.DEFAULT_FLAG;
        schoolActivity.setLocateState(locateState);
        // Reports false to the base callback after marking the state as rejected.
        return false;
    }
}
