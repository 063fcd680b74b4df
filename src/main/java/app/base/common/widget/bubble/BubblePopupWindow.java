/*
 * Wraps a content view in a wrap-content popup. Each drop-down show first aims the bubble's arrow
 * at the anchor and only then shows the popup.
 */
package app.base.common.widget.bubble;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.prirarix.baselib.widget.bubbleView.BubbleTextView;

/**
 * Popup holding a bubble; when shown below an anchor, the bubble's arrow points at that anchor.
 */
public class BubblePopupWindow extends PopupWindow {
    public final BubbleTextView bubbleView;

    public BubblePopupWindow(View contentView, BubbleTextView bubbleView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.bubbleView = bubbleView;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // This runs before the super call on every drop-down show, so reusing the popup with
        // another anchor re-aims the arrow; the other show methods are not overridden and leave
        // the arrow where it was.
        bubbleView.setArrowTo(anchor);
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
