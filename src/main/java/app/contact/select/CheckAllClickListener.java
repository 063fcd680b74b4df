/*
 * Forwards a click on the header row to the check-all box, which then runs CheckAllChangeListener.
 */
package app.contact.select;

import android.view.View;

public class CheckAllClickListener implements View.OnClickListener {
    public final SelectUserFragment2 fragment;

    public CheckAllClickListener(SelectUserFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // performClick toggles the box and calls its own click listener, just as a direct tap
        // would.
        fragment.checkAllBox.performClick();
    }
}
