/*
 * Reacts to the soft keyboard opening or closing in the robot chat screen. It logs the change and,
 * if the tip popup is showing, shows it again against the primary menu.
 */
package app.chat.group;

import app.base.keyboard.KeyboardStateListener;
import app.notice.util.AppLogger;

public class BoardVisibilityListener implements KeyboardStateListener {
    public final RobotChatFragment owner;

    public BoardVisibilityListener(RobotChatFragment owner) {
        this.owner = owner;
    }

    public void onBoardToggled(boolean visible, int height) {
        // Both states are logged at error level.
        AppLogger.error(RobotChatFragment.TAG, visible ? "  key Board Show " : "  key Board Hide ");
        // Show the popup again so it is placed for the new keyboard state
        if (owner.tipPopup.isShowing()) {
            owner.tipPopup.dismiss();
            RobotChatFragment robot = owner;
            robot.tipPopup.show(robot.holderAct, robot.customPrimaryMenu);
        }
    }
}
