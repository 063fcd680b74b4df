/*
 * On every layout of the crumb row, smoothly scrolls the bar to the row's full width so the
 * rightmost, newest crumb stays visible.
 */
package app.contact.select;

import android.view.ViewTreeObserver;

public class CrumbScrollListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final ContactsFragment fragment;

    public CrumbScrollListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        fragment.crumbScroll.smoothScrollTo(fragment.crumbContent.getWidth(), 0);
    }
}
