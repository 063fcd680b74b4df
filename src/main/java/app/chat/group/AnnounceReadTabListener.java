/*
 * Keeps the read-details pager and its tabs in step. Selecting a tab jumps the ViewPager to that
 * page without animation and reloads that page's list from offset 0. originIndex indexes both the
 * pager and activity.fragments, so the fragment list must be in page order.
 */
package app.chat.group;

import android.view.View;

import com.prirarix.whistle.common.widget.SingleSelectLayout;
import com.prirarix.whistle.module.chat.view.AnnounceReadDetailsActivity;

public class AnnounceReadTabListener implements SingleSelectLayout.OnSelectChangedListener {
    public final AnnounceReadDetailsActivity activity;

    public AnnounceReadTabListener(AnnounceReadDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(View layout, int originIndex, int whichSelected) {
        activity.viewPager.setCurrentItem(originIndex, false);
        AnnounceReadListFragment fragment = activity.fragments.get(originIndex);
        fragment.loadDetails(true);
    }
}
