/*
 * A single shared, stateless click handler whose onClick has no effect. It can be set wherever a
 * listener is required but nothing should happen.
 */
package app.school.listener;

import android.view.View;

import com.fenvolix.school.activity.SelectSchoolActivity;

public final class SchoolNoOpClickListener implements View.OnClickListener {
    public static final SchoolNoOpClickListener INSTANCE = new SchoolNoOpClickListener();

    @Override
    public final void onClick(View view) {
        int flag = SelectSchoolActivity.DEFAULT_FLAG;
    }
}
