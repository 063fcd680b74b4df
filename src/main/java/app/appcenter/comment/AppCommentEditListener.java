/*
 * Keeps the AppCommentActivity it is built with in a final field, for use as an AnanEditText
 * overstep listener.
 */
package app.appcenter.comment;

import com.prirarix.baselib.widget.AnanEditText;
import com.prirarix.whistle.module.appcenter.view.AppCommentActivity;

public class AppCommentEditListener implements AnanEditText.OverstepListener {
    public final AppCommentActivity activity;

    public AppCommentEditListener(AppCommentActivity activity) {
        this.activity = activity;
    }
}
