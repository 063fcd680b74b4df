/*
 * Cancel-button handler for a TimeSelector: it dismisses the dialog first, then tells the result
 * handler the choice was cancelled.
 */
package f.p.a.m.timepicker;

import android.view.View;

import com.prirarix.baselib.widget.timeselector.TimeSelector;

public class CancelClickListener implements View.OnClickListener{

    public final TimeSelector timeSelector;

    public CancelClickListener(TimeSelector timeSelector) {
        this.timeSelector = timeSelector;
    }

    @Override
    public void onClick(View v) {
        timeSelector.dialog.dismiss();
        timeSelector.resultHandler.cancel();
    }
}
