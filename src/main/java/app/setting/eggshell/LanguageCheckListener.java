/*
 * Tracks which language option is checked and enables saving only when it differs from the
 * original choice.
 */
package app.setting.eggshell;

import android.widget.CompoundButton;

import com.prirarix.whistle.module.setting.view.LanguageSetActivity;

public class LanguageCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final LanguageSetActivity activity;
    public LanguageCheckListener(LanguageSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            // The child index is halved, so children 0 and 1 give option 0, and children 2 and 3
            // give option 1.
            activity.selectedIndex = activity.radioGroup.indexOfChild(buttonView) / 2;
            activity.saveButton.setEnabled(activity.selectedIndex != activity.originalIndex);
        }
    }
}
