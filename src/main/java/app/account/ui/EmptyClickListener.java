/*
 * Click listener that accepts a listener it does not keep and does nothing on click.
 */
package app.account.ui;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {

    public EmptyClickListener(BaseClickListener listener) {
    }

    @Override
    public void onClick(View v) {

    }
}
