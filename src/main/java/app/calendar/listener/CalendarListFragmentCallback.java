/*
 * Extends the list callback with one call that shows or hides the host's panel.
 */
package app.calendar.listener;

import com.prirarix.calendar.view.CalendarListFragment;

/**
 * The calendar list's host: shows or hides its delete panel while a row's swipe menu is open.
 */
public interface CalendarListFragmentCallback extends CalendarListFragment.ListCallback {
    void setPanelVisible(boolean visible);
}
