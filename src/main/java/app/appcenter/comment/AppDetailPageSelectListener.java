/*
 * Connects a single-select tab layout to the detail activity's view pager, so changing the
 * selection switches pages.
 */
package app.appcenter.comment;

import android.view.View;

import com.prirarix.whistle.common.widget.SingleSelectLayout;
import com.prirarix.whistle.module.appcenter.view.AppDetailActivity;

public class AppDetailPageSelectListener implements SingleSelectLayout.OnSelectChangedListener {

    public final AppDetailActivity activity;

    public AppDetailPageSelectListener(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(View view, int rawId, int checkedId) {
        // rawId is used directly as the pager index, so each selectable item's raw id must equal
        // its page position; false turns off the page scroll animation.
        activity.viewPager.setCurrentItem(rawId, false);
    }
}
