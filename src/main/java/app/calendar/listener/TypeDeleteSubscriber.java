/*
 * Deletes every calendar_list row whose type matches the clicked type view, as an RxJava source,
 * and emits how many rows SQLiteDatabase.delete reports removed.
 */
package app.calendar.listener;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.prirarix.calendar.model.CalendarDataManager;
import com.prirarix.calendar.view.CalendarTypeSettingActivity;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 删除该类型下的全部日程.
 */
public class TypeDeleteSubscriber implements ObservableOnSubscribe<Integer> {
    public final CalendarTypeSettingActivity activity;
    public final View typeView;

    public TypeDeleteSubscriber(CalendarTypeSettingActivity activity, View typeView) {
        this.activity = activity;
        this.typeView = typeView;
    }

    @Override
    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
        CalendarDataManager dataManager = CalendarDataManager.getInstance(activity.context);
        // The type id is the view's position in itemViews, so the list order must match the stored
        // type numbers. For example, the third view deletes rows with type 2, and a view not in
        // the list gives -1.
        int typeId = activity.itemViews.indexOf(typeView);
        SQLiteDatabase database = dataManager.dbHelper.getDatabase();
        int deleteNum = database.delete("calendar_list", "type = ?", new String[]{String.valueOf(typeId)});
        database.close();
        emitter.onNext(deleteNum);
    }
}
