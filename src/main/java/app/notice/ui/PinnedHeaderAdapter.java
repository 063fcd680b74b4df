package app.notice.ui;

import android.view.View;

/**
 * Adapter of a list with a pinned section header.
 */
public interface PinnedHeaderAdapter {
    /** No header is pinned. */
    int PINNED_HEADER_GONE = 0;
    /** The header is pinned at the top. */
    int PINNED_HEADER_VISIBLE = 1;
    /** The header is being pushed up by the next section's header. */
    int PINNED_HEADER_PUSHED_UP = 2;

    /** One of the PINNED_HEADER_ states for the header when position is the first visible row. */
    int getPinnedHeaderState(int position);

    /** Fills header with the section of position; alpha is 0-255. */
    void configurePinnedHeader(View header, int position, int alpha);
}
