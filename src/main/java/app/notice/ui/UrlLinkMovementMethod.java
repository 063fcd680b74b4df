/*
 * Link handling for a TextView that tells a tap from a long press on a link. ACTION_DOWN records
 * the time. On ACTION_UP the touch point is mapped to a text offset, and the press duration
 * decides whether a web link opens, the event is treated as scrolling, or default link handling
 * runs.
 */
package app.notice.ui;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.MotionEvent;
import android.widget.TextView;

import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.regex.Matcher;

/**
 * url的点击监听
 *
 */
public class UrlLinkMovementMethod extends LinkMovementMethod {

    public static UrlLinkMovementMethod instance;

    public long downTime = 0L;
    public long upTime = 0L;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
            MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                upTime = System.currentTimeMillis();
                Long  duration = upTime - downTime;

                int x = (int) event.getX();
                int y = (int) event.getY();

                // Padding is subtracted and scroll added so x and y are in the text layout's
                // coordinates before the line and character offset are looked up.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
                //用户点击是普通文本
                if (link.length == 0) {
                    return super.onTouchEvent(widget, buffer, event);
                }

                String url = link[0].getURL();
                Matcher m = Patterns.WEB_URL.matcher(url);
                // find matches a web URL anywhere in the span's URL. A 300 ms tap opens it through
                // WhistleUtils.openWebUrl and consumes the event; a 700 ms press goes to
                // Touch.onTouchEvent, which only scrolls.
                if (m.find()) {
                    if (duration < 500) {
                        WhistleUtils.openWebUrl(widget.getContext(), url);
                        return true;
                    } else {
                        return Touch.onTouchEvent(widget, buffer, event);
                    }
                } else {
                    // For a non-web span, a press of 500 ms or less breaks out to
                    // LinkMovementMethod, which can click the span; longer presses skip it.
                    if (duration > 500) {
                        return Touch.onTouchEvent(widget, buffer, event);
                    }
                }
                break;
        }
        return  super.onTouchEvent(widget, buffer, event);
    }
}
