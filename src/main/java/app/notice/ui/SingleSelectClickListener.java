/*
 * Selects the clicked child in a single-select layout. Unlike the handler set up on layout, it
 * does not check whether a drag is in progress.
 */
package app.notice.ui;

import android.view.View;

import com.prirarix.whistle.common.widget.SingleSelectLayout;

public class SingleSelectClickListener implements View.OnClickListener {
	public final SingleSelectLayout layout;

	public SingleSelectClickListener(SingleSelectLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.selectView(v, true);
	}
}
