/*
 * Builds the labels shown in the language picker from string resources. They are read through the
 * given context, so they appear in that context's current language.
 */
package lib.base.app.module.language.util;

import android.content.Context;

import com.prirarix.whistle.R;

/**
 * Display names of the language choices, in the order of LanguageManager's stored setting:
 * 0 follows the system, 1 is Chinese, 2 is English.
 */
public class LanguageLabels {

    public static String[] getLanguageLabels(Context context) {
        // A new array is built on each call. A label's index is the stored choice, so the order
        // must stay system, Chinese, English.
        return new String[]{
                context.getString(R.string.language_set_screen_system),
                context.getString(R.string.language_set_screen_chinese),
                context.getString(R.string.language_set_screen_english)
        };
    }
}
