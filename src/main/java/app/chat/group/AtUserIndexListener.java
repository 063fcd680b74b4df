/*
 * Scrolls the picker's member list to the first row for the letter tapped on the side index bar.
 */
package app.chat.group;

import com.prirarix.whistle.common.widget.BladeView;
import com.prirarix.whistle.module.chat.view.PickAtUserActivity;

public class AtUserIndexListener implements BladeView.OnLetterSelectedListener {
    public final PickAtUserActivity activity;

    public AtUserIndexListener(PickAtUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLetterSelected(String letter) {
        // A letter with no entry in the section map is ignored.
        if (activity.sectionIndexMap.get(letter) != null) {
            activity.memberList.setSelection(activity.sectionIndexMap.get(letter).intValue());
        }
    }
}
