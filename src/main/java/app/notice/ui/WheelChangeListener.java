/*
 * Listens to all three DatePickerPopup wheels. On a year or month change it recomputes the length
 * of the chosen month and caps the day wheel to it. On any change it then copies all three wheel
 * positions back into the picker's year, month and day.
 */
package app.notice.ui;

import android.database.DataSetObserver;

import app.core.main.base.widget.wheel.OnWheelChangedListener;
import app.core.main.base.widget.wheel.adapter.NumericWheelAdapter;
import com.prirarix.whistle.common.widget.spinnerwheel.AbstractWheel;

import java.util.Calendar;
import java.util.List;

/**
 * @description：日期滚轮切换的监听
 */
public class WheelChangeListener implements OnWheelChangedListener {
    public final DatePickerPopup picker;

    public WheelChangeListener(DatePickerPopup picker) {
        this.picker = picker;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        if (wheel.getId() != picker.dayWheel.getId()) {
            // 按年月重新计算当月最大天数
            Calendar calendar = Calendar.getInstance();
            // The wheels are read directly, because picker.year and month still hold the values
            // from before this change and are refreshed only below.
            calendar.set(Calendar.YEAR, picker.yearWheel.getCurrentItem() + 1920);
            calendar.set(Calendar.MONTH, picker.monthWheel.getCurrentItem());
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            // Rolling day 1 back by one wraps to the last day of the month without changing the
            // month: year 2000 with month index 1 gives February, so maxDay is 29.
            calendar.roll(Calendar.DAY_OF_MONTH, false);
            int maxDay = calendar.get(Calendar.DAY_OF_MONTH);
            NumericWheelAdapter dayAdapter = picker.dayAdapter;
            dayAdapter.maxValue = maxDay;
            List<DataSetObserver> observers = dayAdapter.dataSetObservers;
            if (observers != null) {
                for (DataSetObserver observer : observers) {
                    // Observers are notified by hand because writing maxValue alone notifies
                    // nobody.
                    observer.onInvalidated();
                }
            }
        }

        // The 1920 offset must match the first year of DatePickerPopup's year adapter, or wheel
        // indexes turn into the wrong years.
        picker.year = picker.yearWheel
                .getCurrentItem() + 1920;
        picker.month = picker.monthWheel.getCurrentItem() + 1;
        picker.day = picker.dayWheel.getCurrentItem() + 1;
    }
}
