/*
 * Two ways of adding links: one builds a new SpannableString from plain text with the chosen kinds
 * of link, the other adds both kinds to a spannable the caller already has.
 */
package com.prirarix.whistle.common.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;

/**
 * Prepares message text for display: web addresses and phone numbers become URLSpans, which the
 * link touch handlers open.
 */
public class MessageUtils {

    public static CharSequence formatMessage(String text, boolean linkUrls, boolean linkPhones) {
        // A null text becomes an empty spannable, so the result is never null.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        // Example: linkUrls true and linkPhones false gives WEB_URLS only; both false gives 0, and
        // Linkify is skipped.
        int mask = (linkUrls ? Linkify.WEB_URLS : 0) | (linkPhones ? Linkify.PHONE_NUMBERS : 0);
        if (mask != 0) {
            Linkify.addLinks(spannable, mask);
        }
        return spannable;
    }

    /**
     * Adds web and phone links to spannable, whose text is text. Spans other than URLSpans stay;
     * earlier URLSpans are replaced.
     */
    public static void formatMessage(SpannableString spannable, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
    }

    /**
     * Signature line of a notice row: trimmed, "" when missing.
     */
    public static String formatSignature(Context context, String signature) {
        // A blank signature trims to "": "  " gives "".
        return TextUtils.isEmpty(signature) ? "" : signature.trim();
    }
}
