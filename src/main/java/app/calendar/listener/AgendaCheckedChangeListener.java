/*
 * Finds the checked radio button's id in the importance id list and stores its position as the
 * activity's importance, then restyles the group.
 */
package app.calendar.listener;

import android.widget.RadioGroup;

import com.prirarix.calendar.view.CreateAgendaActivity;

import calendar.agenda.ui.ImportanceButtonStyler;

import java.util.Arrays;

/**
 * The importance buttons: the checked one becomes the agenda's importance (0-3) and is drawn
 * filled, the others plain.
 */
public class AgendaCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final CreateAgendaActivity activity;

    public AgendaCheckedChangeListener(CreateAgendaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int index = Arrays.asList(ImportanceButtonStyler.importanceIds).indexOf(checkedId);
        // An id outside the list, such as the -1 that RadioGroup passes when the check is cleared,
        // leaves the importance and the styling unchanged.
        if (index < 0) {
            return;
        }
        activity.importance = index;
        // All buttons are reset first and then the checked one is styled; the reverse order would
        // wipe out the checked style.
        ImportanceButtonStyler.styleImportanceButtons(group);
        ImportanceButtonStyler.styleImportanceButton(group, checkedId);
    }
}
