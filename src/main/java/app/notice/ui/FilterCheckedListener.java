/*
 * Keeps a filter item and its layout's filterItems collection in step with a checkbox. Each change
 * sets the item's selected state and flips its selectChanged flag. The item is added when the flag
 * becomes true and removed when it turns false again, so checking and then unchecking leaves the
 * collection as it was.
 */
package app.notice.ui;

import android.widget.CompoundButton;

import com.prirarix.whistle.common.entity.SelectFilterBean;
import com.prirarix.whistle.common.widget.SelectFilterLayout;

public class FilterCheckedListener
        implements CompoundButton.OnCheckedChangeListener {
    public final SelectFilterLayout layout;
    public final SelectFilterBean.FilterItemBean item;

    public FilterCheckedListener(SelectFilterLayout layout, SelectFilterBean.FilterItemBean item) {
        this.layout = layout;
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        item.setSelected(isChecked);
        item.setSelectChanged(!item.isSelectChanged());
        if (item.isSelectChanged()) {
            layout.filterItems.add(item);
        } else {
            layout.filterItems.remove(item);
        }
    }
}
