/*
 * Handles a click on a color checkbox in CalendarTypeEditActivity. It first clears the palette
 * boxes picked out by the rule below, then checks the clicked box and records its value as the
 * selected color.
 */
package app.calendar.listener;

import android.view.View;
import android.widget.CheckBox;

import com.prirarix.calendar.model.CalendarTypeManager;
import com.prirarix.calendar.view.CalendarTypeEditActivity;

import java.util.List;

public class TypeSelectListener implements View.OnClickListener {
    public final CalendarTypeEditActivity editActivity;
    public final CheckBox checkBox;
    public final String typeName;

    public TypeSelectListener(CalendarTypeEditActivity editActivity, CheckBox checkBox, String typeName) {
        this.editActivity = editActivity;
        this.checkBox = checkBox;
        this.typeName = typeName;
    }

    @Override
    public void onClick(View v) {
        //取消不在自定义颜色中或等于初始颜色的选择框.
        List<String> allTypeColorList = CalendarTypeManager.allTypeColorList;
        // Boxes and colors are paired by index, so checkBoxes needs at least as many entries as
        // allTypeColorList. A box keeps its state only when its color is custom and differs from
        // the initial one. With initial color A and custom colors {B}, box A and every non-custom
        // box are cleared, while box B is left alone.
        for (int i = 0; i < allTypeColorList.size(); i++) {
            CheckBox checkBox = editActivity.checkBoxes.get(i);
            String color = allTypeColorList.get(i);
            if (!editActivity.customColors.contains(color) || editActivity.initialColor.equals(
                color)) {
                checkBox.setChecked(false);

            }
        }

        // This is the field checkBox, not the loop's local one, so the clicked box ends up checked
        // even if the loop cleared it.
        checkBox.setChecked(true);
        //将当前选择作为选择的颜色
        editActivity.selectedColor = typeName;

    }

}
