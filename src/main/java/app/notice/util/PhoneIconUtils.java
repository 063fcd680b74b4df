/*
 * Picks a drawable from the shape of a phone number alone, with no lookup; getPhoneIcon loads
 * whatever getIconRes chooses.
 */
package app.notice.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.prirarix.whistle.R;

/**
 * Picks the mark shown before a phone number: a mobile phone for an 11-digit number starting with
 * 1, a desk phone for anything else.
 */
public class PhoneIconUtils {

    public static int getIconRes(String number) {
        // The pattern must match the whole trimmed text, so a number with a "+" or country prefix,
        // inner spaces or dashes gets the desk phone icon.
        if (!TextUtils.isEmpty(number) && number.trim().matches("1\\d{10}")) {
            return R.drawable.icon_cellphone;
        }
        return R.drawable.icon_landline;
    }

    public static Drawable getPhoneIcon(Context context, String number) {
        return context.getResources().getDrawable(getIconRes(number));
    }
}
