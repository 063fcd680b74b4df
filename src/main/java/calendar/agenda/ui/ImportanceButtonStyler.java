/*
 * Colors the four importance radio buttons by looking up each button id's position in
 * importanceIds and using that index into the parallel color arrays. styleImportanceButtons gives
 * every button a pale fill with colored text. styleImportanceButton gives one button the solid
 * color with white text, so calling the first and then the second leaves one button highlighted.
 */
package calendar.agenda.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.prirarix.calendar.R;

import java.util.Arrays;

public class ImportanceButtonStyler {
    public static final Integer[] importanceIds = {R.id.calendar_rb_importance_non, R.id.calendar_rb_importance_low,
            R.id.calendar_rb_importance_mid, R.id.calendar_rb_importance_high};

    /**
     * Same hues as importanceColors with a 0x26 alpha prefix, about 15 percent opacity, used for
     * the unselected fill.
     */
    public static final String[] importanceBgColors = {"#269B9B9B", "#2655C494", "#26FFD079", "#26FF999B"};
    public static final String[] importanceColors = {"#9B9B9B", "#55C494", "#FFD079", "#FF999B"};
    public static final String[] importanceTextColors = {"#9B9B9B", "#55C494", "#FFD079", "#FF999B"};
    public static final String[] importanceWhiteText = {"#FFFFFF", "#FFFFFF", "#FFFFFF", "#FFFFFF"};

    public static void styleImportanceButtons(RadioGroup btnGroup) {
        for (int i = 0; i < btnGroup.getChildCount(); i++) {
            RadioButton button = (RadioButton) btnGroup.getChildAt(i);
            int btnId = button.getId();
            // Every child must be a RadioButton with one of the four ids and a GradientDrawable
            // background; an unknown id gives index -1 and the array access throws.
            int index = Arrays.asList(importanceIds).indexOf(btnId);
            GradientDrawable drawable = (GradientDrawable) button.getBackground();
            drawable.setColor(Color.parseColor(importanceBgColors[index]));
            button.setBackground(drawable);
            button.setTextColor(Color.parseColor(importanceTextColors[index]));
        }
    }

    public static void styleImportanceButton(RadioGroup btnGroup, int btnId) {
        int index = Arrays.asList(importanceIds).indexOf(btnId);
        RadioButton button = (RadioButton) btnGroup.findViewById(btnId);
        GradientDrawable drawable = (GradientDrawable) button.getBackground();
        drawable.setColor(Color.parseColor(importanceColors[index]));
        button.setTextColor(Color.parseColor(importanceWhiteText[index]));
    }
}
