/*
 * Starts dragging the bound row whenever a touch reaches the handle view. It uses the activity's
 * drag helper, reached through CardSortAdapter.
 */
package app.appcenter.comment;

import android.view.MotionEvent;
import android.view.View;

import app.recycler.ViewHolder;

public class DragTouchListener implements View.OnTouchListener {

    public final CardSortAdapter adapter;
    public final ViewHolder holder;

    public DragTouchListener(CardSortAdapter adapter, ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * Every touch event, including moves and lifts, calls startDrag again. Returning false leaves
     * the event unconsumed, so other handling still gets it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //拖动
        adapter.activity.dragHelper.startDrag(holder);
        //滚动
        return false;
    }
}
