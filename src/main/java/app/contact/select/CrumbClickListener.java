/*
 * Handles clicks on the root crumb. It disables the clicked crumb, hides the crumb bar and trims
 * crumbViews and crumbContent back to the clicked position. It then updates the back button and
 * removes the fragments above it, which returns the picker to its root list.
 */
package app.contact.select;

import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import app.listener.ContinuousClickListener;

public class CrumbClickListener extends ContinuousClickListener {

    public final ContactsFragment fragment;

    public CrumbClickListener(ContactsFragment fragment, int limit) {
        super(limit);
        this.fragment = fragment;
    }

    @Override
    public void onContinuousClick(View v) {
        v.setEnabled(false);
        fragment.crumbScroll.setVisibility(View.GONE);
        // 删除多余的面包屑
        int index = fragment.crumbViews.indexOf(v) + 1;
        fragment.crumbContent.removeViews(index, fragment.crumbContent.getChildCount() - index);
        for (int i = index, n = fragment.crumbViews.size(); i < n; ++i) {
            fragment.crumbViews.remove(fragment.crumbViews.size() - 1);
        }
        fragment.updateBackVisibility();

        // 删除相应的fragment
        ContactsFragment.removeFragmentsFrom(fragment, index);
    }
}
