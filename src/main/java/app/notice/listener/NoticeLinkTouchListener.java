/*
 * Touch handler for a notice detail text view. It times each touch from ACTION_DOWN to ACTION_UP
 * and maps the up position to a character offset in the laid-out text, then looks for a URLSpan
 * there. Taps shorter than 500 ms open the link if there is one, drop any selection, and consume
 * the event. Longer presses and all other actions return false to the view.
 */
package app.notice.listener;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

public class NoticeLinkTouchListener implements View.OnTouchListener {

    public final NoticeDetailActivity activity;

    /**
     * Timestamps in milliseconds from System.currentTimeMillis, written on down and up.
     */
    public long downTime;
    public long upTime;

    public NoticeLinkTouchListener(NoticeDetailActivity activity) {
        this.activity = activity;
        this.downTime = 0;
        this.upTime = 0;
    }

    /**
     * Acts only when a range is selected, that is when start differs from end; it then moves focus
     * from the text view to the activity's title view.
     */
    public final void releaseSelectionFocus(View v, Spannable spanText) {
        if (Selection.getSelectionStart(spanText) != Selection.getSelectionEnd(spanText)) {
            v.clearFocus();
            activity.titleView.requestFocus();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TextView widget = (TextView) v;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                upTime = System.currentTimeMillis();
                // For example, down at 1000 ms and up at 1300 ms gives 300, a quick tap; a 700 ms
                // press is not handled here.
                Long time = upTime - downTime;

                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch point from view coordinates to layout coordinates: subtract
                // padding, then add the scroll offset so scrolled text maps to the right line.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                CharSequence charSequence = widget.getText();
                if (charSequence instanceof Spannable) {
                    Spannable buffer = (Spannable) widget.getText();
                    // A zero-length range at off returns the spans covering that character.
                    URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
                    if (link.length == 0) {// 点击的不是链接
                        if (time < 500) {
                            releaseSelectionFocus(widget, buffer);
                            return true;
                        }
                    } else {
                        link[0].getURL();
                        URLSpan span = link[0];
                        if (time < 500) {
                            span.onClick(widget);
                            releaseSelectionFocus(widget, buffer);
                            return true;
                        }
                    }
                }
                break;
        }
        // Unconsumed events, including moves and slow taps, return false so the TextView's own
        // touch handling still runs.
        return false;
    }
}
