/*
 * Click listener that forwards each click to a wrapped listener and does nothing when that
 * listener is null.
 */
package app.notice.util;

import android.view.View;

public final class ClickDelegateListener implements View.OnClickListener {
    
    public final View.OnClickListener delegate;
    
    public ClickDelegateListener(View.OnClickListener delegate) {
        this.delegate = delegate;
    }
    
    @Override
    public void onClick(View v) {
        if (delegate != null) {
            delegate.onClick(v);
        }
    }
    
}
