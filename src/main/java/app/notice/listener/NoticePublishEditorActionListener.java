/*
 * Editor action listener for the publish screen that consumes only key events whose code is Enter.
 * An action delivered with a null event returns false.
 */
package app.notice.listener;

import android.view.KeyEvent;
import android.widget.TextView;

import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

public class NoticePublishEditorActionListener implements TextView.OnEditorActionListener {

    public final NoticePublishActivity activity;

    public NoticePublishEditorActionListener(NoticePublishActivity activity) {
        this.activity = activity;
    }

    @Override public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        //如果是回车键
        return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }
}
