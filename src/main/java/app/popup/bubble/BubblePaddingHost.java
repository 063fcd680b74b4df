/*
 * Contract for a view whose own padding on all four sides can be set, and each side read back
 * through its own method.
 */
package app.popup.bubble;

/**
 * 适用于带背景的View调整其藏内容的padding，以适应带drawable背景下的气泡效果的显示
 */
public interface BubblePaddingHost {

    void setSuperPadding(int left, int top, int right, int bottom);

    int getSuperPaddingBottom();

    int getSuperPaddingLeft();

    int getSuperPaddingRight();

    int getSuperPaddingTop();
}
