/*
 * Reloads the org tree of an OrgListFragment when the loading view's retry or empty placeholder is
 * tapped; both callbacks do the same thing.
 */
package app.contact.select;

import android.view.View;

import com.prirarix.baselib.widget.WhistleLoadingView;

public class LoadingRetryListener implements WhistleLoadingView.ManageListener {

    public final OrgListFragment target;

    public LoadingRetryListener(OrgListFragment target) {
        this.target = target;
    }

    @Override
    public void onRetryClick(View v) {
        target.loadOrgTree();
    }

    @Override
    public void onEmptyClick(View v) {
        target.loadOrgTree();
    }
}
