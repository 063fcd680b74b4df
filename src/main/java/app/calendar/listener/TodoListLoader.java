/*
 * Loads to-do items from the calendar_list table for CalendarToDoListActivity as an RxJava source.
 * On subscribe it takes the activity's data manager and database helper, runs one query, and
 * copies each row's columns into a new AgendaBean. It then emits the whole list once through the
 * emitter. The work runs on whatever thread the subscription uses.
 */
package app.calendar.listener;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;

import com.prirarix.calendar.model.AgendaBean;
import com.prirarix.calendar.model.BaseDBHelper;
import com.prirarix.calendar.model.CalendarDataManager;
import com.prirarix.calendar.view.CalendarToDoListActivity;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class TodoListLoader implements ObservableOnSubscribe<List<AgendaBean>> {
    public final CalendarToDoListActivity activity;

    public TodoListLoader(CalendarToDoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void subscribe(ObservableEmitter<List<AgendaBean>> emitter) throws Exception {
        CalendarDataManager dataManager = activity.dataManager;
        List<AgendaBean> agendaBeans = new ArrayList<>();
        BaseDBHelper dbHelper = dataManager.dbHelper;
        SQLiteDatabase database = dbHelper.getDatabase();
        // 查询状态为 1 的待办
        Cursor cursor = database.rawQuery("select * from calendar_list where agenda_type = 1 and state = ?",
                new String[]{String.valueOf(1)});
        // QueryCursor is an inner class of BaseDBHelper, so it is created through this dbHelper
        // instance together with the database the query ran on.
        CursorWrapper wrapper = dbHelper.new QueryCursor(cursor, database);
        // An empty result skips the loop and emits an empty list, not null.
        while (wrapper.moveToNext()) {
            AgendaBean bean = new AgendaBean();
            // Each column is looked up by name on every row, so the column order of select * does
            // not matter.
            bean.setId(wrapper.getInt(wrapper.getColumnIndex("id")));
            bean.setTitle(wrapper.getString(wrapper.getColumnIndex("title")));
            bean.setLocation(wrapper.getString(wrapper.getColumnIndex("location")));
            // Only a stored 1 counts as full day; 0 or any other value gives false.
            bean.setFullDay(wrapper.getInt(wrapper.getColumnIndex("full_day")) == 1);
            bean.setStartTime(wrapper.getLong(wrapper.getColumnIndex("start_time")));
            bean.setEndTime(wrapper.getLong(wrapper.getColumnIndex("end_time")));
            bean.setRepeats(wrapper.getInt(wrapper.getColumnIndex("repeat")));
            bean.setRepeatEndTime(wrapper.getLong(wrapper.getColumnIndex("repeat_end_time")));
            bean.setRemind(wrapper.getInt(wrapper.getColumnIndex("remind")));
            bean.setCustomRemind(wrapper.getLong(wrapper.getColumnIndex("custom_remind")));
            bean.setType(wrapper.getInt(wrapper.getColumnIndex("type")));
            bean.setRemark(wrapper.getString(wrapper.getColumnIndex("remark")));
            bean.setAgendaType(wrapper.getInt(wrapper.getColumnIndex("agenda_type")));
            bean.setState(wrapper.getInt(wrapper.getColumnIndex("state")));
            bean.setFinishTime(wrapper.getLong(wrapper.getColumnIndex("todo_finish_time")));
            bean.setImportance(wrapper.getInt(wrapper.getColumnIndex("importance")));
            agendaBeans.add(bean);
        }
        // The wrapper is closed before emitting, by which point every row has been copied into a
        // bean.
        wrapper.close();
        emitter.onNext(agendaBeans);
    }
}
