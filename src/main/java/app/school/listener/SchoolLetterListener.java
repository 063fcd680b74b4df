package app.school.listener;

import com.prirarix.whistle.common.widget.BladeView;
import com.fenvolix.school.activity.SelectSchoolActivity;

/**
 * Jumps the school list to the position indexed for the picked letter; "#" jumps to the top.
 */
public class SchoolLetterListener implements BladeView.OnLetterSelectedListener {
    public final SelectSchoolActivity activity;

    public SchoolLetterListener(SelectSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLetterSelected(String letter) {
        // "#" always jumps to the first row, even if it has no index entry.
        if (letter.equals("#")) {
            this.activity.pinnedListView.setSelection(0);
        } else if (this.activity.sectionIndexes.get(letter) != null) {
            this.activity.pinnedListView.setSelection(this.activity.sectionIndexes.get(letter).intValue());
        }
    }
}
