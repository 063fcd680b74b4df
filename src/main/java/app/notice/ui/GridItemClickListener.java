/*
 * A click listener for one cell of a grid layout. It looks up the cell's entry in the owning
 * fragment's item list and forwards the click to that entry's own listener.
 */
package app.notice.ui;

import android.view.View;

import com.prirarix.whistle.common.widget.GridAdapterLayout;

import app.chat.conversation.MineGridListener;
import app.listener.ContinuousClickListener;

public class GridItemClickListener extends ContinuousClickListener {
    public final GridAdapterLayout layout;
    public final int position;

    public GridItemClickListener(GridAdapterLayout layout, int position) {
        this.layout = layout;
        this.position = position;
    }

    @Override
    public void onContinuousClick(View view) {
        // The grid listener must be a MineGridListener, and position, which is fixed at
        // construction, must still index its gridItems.
        GridAdapterLayout.GridListener listener = layout.gridListener;
        int pos = position;
        ((MineGridListener) listener).fragment.gridItems.get(pos).clickListener.onClick(view);
    }
}
