// Stand-in for the EaseUI kit emoji helper (EaseSmileUtils); not the vendor's code.
// The emoji images are not part of this build, so no text is turned into emoji: the text comes
// back as it is, without image spans.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class EaseSmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text);
    }
}
