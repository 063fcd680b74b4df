/*
 * Supplies a picker's item labels by index, its count and offset.
 */
package f.p.a.m.timepicker;

public interface PickerAdapter {

    String getItem(int index);

    int getOffset();

    int getCount();
}
