/*
 * Adapter producing consecutive integer labels for a wheel; item index i maps to minValue + i, and
 * the public fields may be changed in place.
 */
package app.core.main.base.widget.wheel.adapter;

import android.content.Context;
import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel items for the whole numbers from minValue to maxValue, each formatted with format, e.g.
 * "%02d月". After changing the range, the owner tells the dataSetObservers.
 */
public class NumericWheelAdapter {
    public Context context;
    public int minValue;
    public int maxValue;
    public String format;
    public List<DataSetObserver> dataSetObservers = new ArrayList<>();

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public int getItemsCount() {
        // The range is inclusive: 1 to 12 gives 12 items, and a maxValue below minValue gives zero
        // or a negative count.
        return maxValue - minValue + 1;
    }

    public String getItemText(int index) {
        // Index 0 with minValue 1 and format "%02d月" gives "01月"; the index is not range-checked.
        return String.format(format, minValue + index);
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservers.add(observer);
    }
}
