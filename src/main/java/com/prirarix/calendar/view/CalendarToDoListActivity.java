package com.prirarix.calendar.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prirarix.baselib.view.TitleBarActivity;
import com.prirarix.calendar.R;
import com.prirarix.calendar.model.AgendaBean;
import com.prirarix.calendar.model.CalendarDataManager;
import com.prirarix.calendar.model.CalendarToDoAdapter;
import com.prirarix.calendar.widget.CalendarEmptyView;

import app.calendar.listener.TodoListLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * My finished to-dos, read from the local calendar database.
 */
@Route(path = "/app/calendar/todoList")
public class CalendarToDoListActivity extends TitleBarActivity {
    public CalendarDataManager dataManager;
    public ListView listView;
    public CalendarEmptyView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_todo_list);
        setIphoneTitle(R.string.calendar_todo_finished);
        dataManager = CalendarDataManager.getInstance(context);
        listView = (ListView) findViewById(R.id.lv_calendar_todo);
        emptyView = (CalendarEmptyView) findViewById(R.id.calendar_todo_empty);
        emptyView.setEmptyWording(R.string.calendar_todo_finished_empty);
        emptyView.setEmptyBtnVisible(false);
        // observeOn brings the result back to the main thread before any view is touched; with no
        // error consumer given, an error reaching subscribe goes to RxJava's global error handler.
        new ObservableCreate<>(new TodoListLoader(this)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<AgendaBean>>() {
                    @Override
                    public void accept(List<AgendaBean> todos) {
                        showTodos(todos);
                    }
                });
    }

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    /**
     * Exactly one of the list and the empty view is visible: zero to-dos hides the list and shows
     * the empty view. A new adapter is built on each call, so a repeated call replaces the rows.
     */
    public final void showTodos(List<AgendaBean> todos) {
        listView.setAdapter(new CalendarToDoAdapter(this, todos));
        emptyView.setVisibility(todos.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(todos.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
