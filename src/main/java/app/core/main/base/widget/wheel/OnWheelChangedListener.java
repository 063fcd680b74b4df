/*
 * Called with the wheel itself, so one listener can serve several wheels.
 */
package app.core.main.base.widget.wheel;

import com.prirarix.whistle.common.widget.spinnerwheel.AbstractWheel;

/**
 * Told when a wheel's current item changes.
 */
public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
