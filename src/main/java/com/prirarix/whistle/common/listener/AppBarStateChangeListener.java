/*
 * Base listener for AppBarLayout offsets: subclasses implement onStateChanged and may read
 * currentState or verticalOffset.
 */
package com.prirarix.whistle.common.listener;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Turns app bar offsets into states: EXPANDED when fully open, COLLAPSED when fully closed, and
 * IDLE in between. The state is reported when it changes, and on every offset while IDLE; the
 * latest offset is in verticalOffset.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
    public State currentState = State.IDLE;
    public int verticalOffset;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        this.verticalOffset = verticalOffset;
        State state;
        // Offset 0 means fully expanded, and offsets turn negative while collapsing. With a total
        // scroll range of 300, -150 gives IDLE and -300 gives COLLAPSED.
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        // currentState starts as IDLE, so the first offset is always reported, even when it is
        // IDLE again.
        if (state != currentState || state == State.IDLE) {
            currentState = state;
            onStateChanged(state);
        }
    }

    public abstract void onStateChanged(State state);

    public enum State {
        EXPANDED, COLLAPSED, IDLE
    }
}
