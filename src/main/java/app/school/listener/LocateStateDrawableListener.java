/*
 * Adapter view binder for the locate-state label. When the bound value is an Integer, it is used
 * as a drawable resource id and shown to the left of the text, and the call reports the view as
 * handled.
 */
package app.school.listener;

import android.view.View;
import android.widget.TextView;

import cn.edu.chzu.ws.R;

import com.fenvolix.school.activity.SelectSchoolActivity;

import app.notice.ui.PinnedSectionAdapter;

/**
 * Binds an Integer drawable resource as the left icon of the locate-state TextView.
 */
public class LocateStateDrawableListener implements PinnedSectionAdapter.ViewBinder {
    public final SelectSchoolActivity activity;

    public LocateStateDrawableListener(SelectSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean bind(View view, Object value, Object extra) {
        // Returns false, meaning not handled, for any other view id or any non-Integer value. For
        // example, a String bound to this same label is refused.
        if (view.getId() != R.id.locate_state || !(value instanceof Integer)) {
            return false;
        }
        ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(((Integer) value).intValue(), 0, 0, 0);
        return true;
    }
}
