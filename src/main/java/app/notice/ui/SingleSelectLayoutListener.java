/*
 * Sets up a single-select layout after a layout pass: it selects the current index, or index 0
 * when currentIndex is -1, then gives each child a click handler.
 */
package app.notice.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import com.prirarix.whistle.common.widget.SingleSelectLayout;

public class SingleSelectLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	public final SingleSelectLayout layout;

	public SingleSelectLayoutListener(SingleSelectLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onGlobalLayout() {
		// init cursor line
		int childCount = layout.getChildCount();
		int position = layout.currentIndex == -1 ? 0 : layout.currentIndex;
		layout.selectView(layout.getChildAt(position), true);
		// set onclickListener
		for (int i = 0; i < childCount; i++) {
			View itemView = layout.getChildAt(i);
			// Children tagged place_holder get no click handler.
			if ("place_holder".equals(itemView.getTag())) {
				continue;
			}
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks are ignored while the layout is dragging.
					if(layout.dragging) return;
					layout.selectView(v, true);
				}
			});
		}
		// Removing itself makes this setup run once, not on every later layout pass.
		layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
