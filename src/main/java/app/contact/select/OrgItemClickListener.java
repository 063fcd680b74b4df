/*
 * Drills into a sub-organisation on click. It builds a new organisation list fragment for that
 * organisation, passing on the owner's filter mode and the contacts fragment's pending count. It
 * updates the bubble label on the all-group view when that view exists. Finally it pushes the
 * fragment as a breadcrumb named after the organisation.
 */
package app.contact.select;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prirarix.baselib.R;
import com.prirarix.whistle.common.entity.OrgInfoBean;

import app.listener.ContinuousClickListener;

public class OrgItemClickListener extends ContinuousClickListener {
    public final ContactsListFragment owner;
    public final OrgInfoBean orgInfo;
    public final String bubbleText;

    public OrgItemClickListener(ContactsListFragment owner, int intervalMs, OrgInfoBean orgInfo, String bubbleText) {
        super(intervalMs);
        this.owner = owner;
        this.orgInfo = orgInfo;
        this.bubbleText = bubbleText;
    }

    @Override
    public void onContinuousClick(View v) {
        OrgListFragment fragment = new OrgListFragment();
        Bundle args = new Bundle();
        args.putInt("filterType", owner.filterMode);
        fragment.setArguments(args);
        fragment.orgId = orgInfo.getOrganization_id();
        ContactsFragment contactsFragment = owner.contactsFragment;
        // pendingCount is set from the org tree's auth type by the tree callback. This copies the
        // value as it stands at click time.
        fragment.requestPage = contactsFragment.pendingCount;
        String bubbleText = this.bubbleText;
        // If allGroupView has not been created, the label update is skipped, but the breadcrumb is
        // still added.
        if (contactsFragment.allGroupView != null) {
            TextView tv = (TextView) contactsFragment.allGroupView.findViewById(R.id.bubbleTextView);
            tv.setText(bubbleText);
        }
        owner.contactsFragment.addCrumb(orgInfo.getName(), fragment);
    }
}
