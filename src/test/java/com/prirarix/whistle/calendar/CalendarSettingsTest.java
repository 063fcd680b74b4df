/*
 * Covers three settings areas: the finished to-do list, the calendar types, and the week-start and
 * lunar switches. keepLocally and localRows write and count rows of the app's local calendar_list
 * table directly, so a test can seed data before the screens load it. The type test creates a type
 * through its edit screen, hands the result back by hand, then deletes the type and checks that
 * its local rows went with it.
 */
package com.prirarix.whistle.calendar;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Switch;

import com.prirarix.calendar.R;
import com.prirarix.calendar.model.CalendarDataManager;
import com.prirarix.calendar.model.CalendarTypeManager;
import com.prirarix.calendar.view.CalendarListFragment;
import com.prirarix.calendar.view.CalendarSettingActivity;
import com.prirarix.calendar.view.CalendarToDoListActivity;
import com.prirarix.calendar.view.CalendarTypeEditActivity;
import com.prirarix.calendar.view.CalendarTypeSettingActivity;
import com.prirarix.whistle.AppRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The finished to-do list, the calendar types and the calendar's display settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CalendarSettingsTest {

    @Before
    public void setUp() throws Exception {
        CalendarRun.freshProcess();
    }

    /** A to-do row of the phone's own calendar database (which the app only reads). */
    public static void keepLocally(String title, int type, int state) {
        // The row goes into the table of the database that CalendarDataManager's helper opens.
        // type is the calendar type index, and state 1 means finished and 0 open.
        SQLiteDatabase db = CalendarDataManager.getInstance(RuntimeEnvironment.getApplication()).dbHelper.getDatabase();
        ContentValues row = new ContentValues();
        row.put("title", title);
        row.put("type", type);
        row.put("agenda_type", 1);
        row.put("state", state);
        db.insert("calendar_list", null, row);
    }

    public static int localRows(String title) {
        SQLiteDatabase db = CalendarDataManager.getInstance(RuntimeEnvironment.getApplication()).dbHelper.getDatabase();
        // Counts rows by exact title, with the title bound as an argument.
        Cursor cursor = db.rawQuery("select count(*) from calendar_list where title = ?", new String[]{title});
        // A count query always returns one row, so moveToFirst needs no check.
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    @Test
    public void finishedToDoListShowsTheFinishedToDos() throws Exception {
        keepLocally("整理实验数据", 1, 1);
        keepLocally("预约答辩教室", 1, 0);
        Activity main = CalendarRun.monthTab(2026, 11, 10).getActivity();
        // Tapping 完成 on the calendar tab opens the finished to-do list.
        AppRun.click(main, "完成");
        Activity list = AppRun.next(main);
        assertEquals(CalendarToDoListActivity.class, list.getClass());
        assertTrue(AppRun.shows(list, "整理实验数据"));
        assertFalse(AppRun.shows(list, "预约答辩教室"));
        // The empty-list text stays hidden because one finished to-do exists.
        assertFalse(AppRun.shows(list, "暂无已完成的待办"));
    }

    @Test
    public void calendarTypesAreAddedAndDeleted() throws Exception {
        AppRun.login();
        CalendarSettingActivity settings = AppRun.launch(CalendarSettingActivity.class);
        AppRun.click(settings, "日历类型");
        CalendarTypeSettingActivity types = (CalendarTypeSettingActivity) AppRun.next(settings);
        // The four built-in types come first, at indexes 0-3.
        assertTrue(AppRun.texts(types).containsAll(java.util.Arrays.asList("系统日历", "个人日历", "应用日程", "生日日程")));
        AppRun.click(types, "添加类型");
        CalendarTypeEditActivity edit = (CalendarTypeEditActivity) AppRun.next(types);
        edit.nameEdit.setText("社团活动");
        // The sixth colour box, which is why allTypeColorList.get(5) is expected below.
        edit.checkBoxes.get(5).performClick();
        AppRun.click(edit, "保存");
        // The edit screen's result is handed to the types screen before its list is checked.
        CalendarRun.returnResult(edit, types);
        assertTrue(AppRun.shows(types, "社团活动"));
        CalendarTypeManager manager = CalendarTypeManager.getInstance(types);
        // The new type follows the four built-in ones, at index 4.
        assertEquals("社团活动", manager.getCustomNameList().get(4));
        assertEquals(CalendarTypeManager.allTypeColorList.get(5), manager.getCustomColorList().get(4));
        // deleting the type deletes its agendas kept on the phone
        keepLocally("社团招新摆摊", 4, 0);
        keepLocally("个人待办", 1, 0);
        types.itemViews.get(4).findViewById(R.id.delete_item).performClick();
        // Deleting asks for confirmation, and nothing is removed until 确定 is tapped.
        AppRun.click(types, "确定");
        assertFalse(AppRun.shows(types, "社团活动"));
        List<String> names = CalendarTypeManager.getInstance(types).getCustomNameList();
        // Back to the four built-in types.
        assertEquals(4, names.size());
        assertEquals(0, localRows("社团招新摆摊"));
        assertEquals(1, localRows("个人待办"));
    }

    @Test
    public void settingsChangeTheShownCalendar() throws Exception {
        CalendarListFragment fragment = CalendarRun.monthTab(2026, 11, 10);
        Activity main = fragment.getActivity();
        // By default the week header starts on Sunday, and its first text is the first on the
        // screen.
        assertEquals("周日", AppRun.texts(main).get(0));
        CalendarSettingActivity settings = AppRun.launch(CalendarSettingActivity.class);
        ((Switch) settings.findViewById(R.id.switch_week_begin_with_sunday)).performClick();
        AppRun.settle();
        // The switch on the settings screen changes the calendar of the main screen, which stays
        // alive behind it.
        assertEquals("周一", AppRun.texts(main).get(0));
        assertFalse(fragment.calendarView.delegate.showLunar == false);
        ((Switch) settings.findViewById(R.id.switch_show_chinese_calendar)).performClick();
        AppRun.settle();
        assertFalse(fragment.calendarView.delegate.showLunar);
        // the calendar keeps the chosen day and loads it again
        assertTrue(AppRun.shows(main, "学院例会"));
    }
}
