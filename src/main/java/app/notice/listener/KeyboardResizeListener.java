/*
 * Holds the publish activity and a caller-supplied int array for screen coordinates.
 * ClearFocusRunnable and ScrollToFocusRunnable read both fields, and ScrollToFocusRunnable writes
 * the content panel's on-screen location into the array.
 */
package app.notice.listener;

import com.prirarix.whistle.common.widget.ResizeRelativeLayout;
import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

public class KeyboardResizeListener implements ResizeRelativeLayout.OnSizeChangedListener{

    public final NoticePublishActivity activity;

    public final int[] screenPosition;

    public KeyboardResizeListener(NoticePublishActivity activity, int[] screenPosition) {
        this.activity = activity;
        this.screenPosition = screenPosition;
    }
}
