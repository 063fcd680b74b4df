/*
 * Shortens text that overflows its maxLines by cutting out the middle and joining head and tail
 * with an ellipsis, then hard-wraps the result character by character to the padded width. The
 * work runs in onLayout after the superclass has laid out the text, and both setText calls there
 * make the view lay out again.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MiddleMultilineTextView extends AppCompatTextView {
    public String  ellipsis = "\u2026";
    public final int   ellipsisLength;

    public MiddleMultilineTextView(Context $context, AttributeSet $attrs) {
        super($context, $attrs);
        ellipsisLength = ellipsis.length();
    }

    @Override
    public void onLayout(boolean $justThis,int top,int $left,int $top,int bottom) {
        super.onLayout($justThis,top,$left,$top,bottom);

        if(getMaxLines() > 1) {
            int textLen = getText().toString().length();
            // Character offset where the last allowed line ends, so the comparison below counts
            // characters, not pixels.
            int displayFitWidth = getLayout().getLineEnd(getMaxLines()-1);

            if(textLen > displayFitWidth) {
                CharSequence text = getText();
                // The ellipsis length is taken off first so the shortened text aims at the
                // character count the allowed lines hold.
                text = textMiddleEllipsis(text.toString(),displayFitWidth - ellipsisLength);
                setText(text);
                text = getText().toString();
                final Paint textPaint = getPaint();
                final float displayWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                // Existing line breaks are kept: after carriage returns are dropped, each line is
                // measured and wrapped on its own.
                final String[] textLines = text.toString().replaceAll("\r","").split("\n");
                final StringBuilder stringBuilder = new StringBuilder();

                boolean firstLine = true;
                for (String line : textLines) {
                    if(!firstLine)
                        stringBuilder.append("\n");
                    firstLine = false;
                    if(textPaint.measureText(line) <= displayWidth)
                        stringBuilder.append(line);
                    else {
                        float lineWidth = 0;
                        for(int cnt = 0; cnt != line.length() ; ++ cnt) {
                            char ch = line.charAt(cnt);
                            float chWidth = textPaint.measureText(String.valueOf(ch));
                            // The running width is the sum of single-character widths and goes
                            // back to 0 at each inserted break.
                            lineWidth += chWidth;
                            if(lineWidth <= displayWidth || lineWidth == chWidth)
                                stringBuilder.append(ch);
                            else {
                                stringBuilder.append("\n");
                                // Retries the same character on the new line; a character wider
                                // than the whole line is placed alone on its line.
                                --cnt;
                                lineWidth = 0;
                            }
                        }
                    }
                }
                setText(stringBuilder.toString());
            }
        }
    }

    private CharSequence textMiddleEllipsis(String text, int displayLimit) {
        if(TextUtils.isEmpty(text)) {
            text = "";
        } else
            if (displayLimit >= 1 && text.length() > displayLimit) {
                // The shift is integer division, so limit is half of displayLimit rounded down:
                // displayLimit 9 gives limit 4, keeping the first 4 and last 4 characters around
                // the ellipsis, 9 in all. Text not longer than displayLimit, or a displayLimit
                // below 1, comes back unchanged.
                int limit = (int) Math.ceil(displayLimit >> 1);
                text = text.substring(0, limit) + ellipsis + text.substring(text.length() - limit);
            }
        return text;
    }
}
