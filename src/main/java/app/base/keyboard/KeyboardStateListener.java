package app.base.keyboard;

/**
 * Told when the soft keyboard opens or closes.
 */
public interface KeyboardStateListener {
    /**
     * @param visible whether the keyboard is now open
     * @param height  the keyboard height in pixels, 0 when closed
     */
    void onBoardToggled(boolean visible, int height);
}
