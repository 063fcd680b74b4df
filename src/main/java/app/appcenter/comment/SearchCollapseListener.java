/*
 * When the card search box leaves search mode, hides the result list and shrinks the content view
 * back to wrap content. It then passes the exit on to the fragment's searchExitListener if one is
 * set. This reverses what SearchExpandListener does.
 */
package app.appcenter.comment;

import android.view.View;
import android.view.ViewGroup;

import com.prirarix.whistle.common.widget.SearchEditText;

public class SearchCollapseListener implements SearchEditText.OnExitSearchListener {
    public final CardSearchFragment fragment;

    public SearchCollapseListener(CardSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onExit() {
        // Only contentView is checked for null; listView is assumed to exist whenever contentView
        // does.
        if (fragment.contentView != null) {
            fragment.listView.setVisibility(View.GONE);
            // Changing the height on the existing LayoutParams has no effect until requestLayout
            // is called.
            fragment.contentView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            fragment.contentView.requestLayout();
        }
        if (fragment.searchExitListener != null) {
            fragment.searchExitListener.onExit();
        }
    }
}
