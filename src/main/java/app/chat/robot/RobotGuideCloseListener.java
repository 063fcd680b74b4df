/*
 * A shared click listener that dismisses the robot guide dialog stored in RobotGuide's static
 * field. A click does nothing when no dialog is stored.
 */
package app.chat.robot;

import android.app.Dialog;
import android.view.View;

import com.prirarix.whistle.module.chat.utils.RobotGuide;

public final class RobotGuideCloseListener implements View.OnClickListener {
    public static final RobotGuideCloseListener INSTANCE = new RobotGuideCloseListener();

    @Override
    public final void onClick(View view) {
        Dialog dialog = RobotGuide.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
