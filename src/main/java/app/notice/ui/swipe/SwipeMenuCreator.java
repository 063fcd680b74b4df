/*
 * Implemented by list owners; create receives a fresh menu to add items to.
 */
package app.notice.ui.swipe;

import com.prirarix.whistle.common.widget.swipemenu.SwipeMenu;

/**
 * Fills the swipe menu of a list row with its items; called once for each new row view.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
