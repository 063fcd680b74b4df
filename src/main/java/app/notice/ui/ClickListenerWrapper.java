/*
 * A click listener that forwards each click unchanged to the listener it was built with.
 */
package app.notice.ui;

import android.view.View;

public class ClickListenerWrapper implements View.OnClickListener {
    public final View.OnClickListener listener;

    public ClickListenerWrapper(UpdateDialog dialog, View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onClick(v);
    }
}
