/*
 * Action sheet that needs no separate show call.
 */
package app.core.base.widget;

import android.content.Context;
import android.view.View;

import java.util.List;

import app.widget.BottomActionSheet;

/**
 * Bottom action sheet that opens as soon as it is created.
 */
public class ListDialog extends BottomActionSheet {

    public ListDialog(Context context, String title, List<String> items, List<View.OnClickListener> listeners) {
        super(context, title, items, listeners);
        // show() follows super so that the title, items and listeners are set before the sheet
        // appears.
        show();
    }
}
