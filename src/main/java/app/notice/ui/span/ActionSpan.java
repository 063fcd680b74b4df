/*
 * Clickable span that hands its SpanActionBean to CommonUtils.postEvent when tapped and restyles
 * its text.
 */
package app.notice.ui.span;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.SpanActionBean;

import app.notice.util.CommonUtils;

/**
 * Clickable action text in a chat message, drawn in the theme colour; a tap posts the action as
 * an event for the chat screen to carry out.
 */
public class ActionSpan extends ClickableSpan {
    public final Context context;
    public final SpanActionBean action;

    public ActionSpan(Context context, SpanActionBean action) {
        this.context = context;
        this.action = action;
    }

    @Override
    public void onClick(View widget) {
        // The tapped widget is not used; only the action bean is posted.
        CommonUtils.postEvent(action);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Replaces ClickableSpan's default link look: the colour is read from resources at each
        // draw, and the underline is turned off.
        ds.setColor(context.getResources().getColor(R.color.app_theme_color));
        ds.setUnderlineText(false);
    }
}
