/*
 * Rebinds the first type-5 row, finding its position when run rather than when posted.
 */
package app.manage.adapter;

public class PlaceholderRefreshTask implements Runnable {
    public final EditableAppAdapter adapter;

    public PlaceholderRefreshTask(EditableAppAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyItemChanged(adapter.findPlaceholderPosition());
    }
}
