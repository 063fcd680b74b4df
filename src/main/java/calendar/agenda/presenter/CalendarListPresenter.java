/*
 * Fetches one calendar month for CalendarListFragment in two ways. loadAgendaList asks
 * CalendarDataManager for the server data on an io thread and hands the reply, on the main thread,
 * to showAgendaList. loadAgendaInstances reads the device calendar's event instances synchronously
 * into the fragment's pendingAgendas. Both take the month's span from monthRange. The fragment is
 * reached through the inherited view field, so every step that touches it checks view for null
 * first.
 */
package calendar.agenda.presenter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.prirarix.calendar.model.AgendaBean;
import com.prirarix.calendar.model.AgendaListBean;
import com.prirarix.calendar.model.CalendarDataManager;
import com.prirarix.calendar.view.CalendarListFragment;

import app.page.BasePresenter;

import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Loads one month for CalendarListFragment: my agendas and to-dos from the server
 * (m=schedule&a=list), and the phone's own calendar events when it may read them.
 */
public class CalendarListPresenter extends BasePresenter {
    /**
     * Columns requested for each event instance row that createInstanceBean receives through the
     * cursor.
     */
    public static final String[] INSTANCE_PROJECTION = {"_id", "event_id", "title", "begin", "end", "allDay",
            "description", "eventLocation"};

    public final Context context;

    public CalendarListPresenter(Context context) {
        this.context = context;
    }

    /**
     * First millisecond of the month (month 1-12) and of the month after it.
     */
    public static long[] monthRange(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time of day and every other field, so the start is exactly
        // midnight of day 1 in the default time zone and not the time of the call.
        calendar.clear();
        // Calendar months count from 0, hence month - 1. For example, month 12 sets December 1,
        // and the add below rolls over to January 1 of year + 1.
        calendar.set(year, month - 1, 1);
        long start = calendar.getTimeInMillis();
        calendar.add(Calendar.MONTH, 1);
        // The end is exclusive: it is the first millisecond of the following month.
        return new long[]{start, calendar.getTimeInMillis()};
    }

    public void loadAgendaList(final int year, final int month) {
        final long[] range = monthRange(year, month);
        new ObservableCreate<>(new ObservableOnSubscribe<AgendaListBean>() {
            @Override
            public void subscribe(ObservableEmitter<AgendaListBean> emitter) {
                // Runs on an io thread, as subscribeOn below sets it. The bounds go to the server
                // in seconds, so a start of 1700000000000 ms is sent as 1700000000.
                AgendaListBean result = CalendarDataManager.getInstance(context).getAgendaList(range[0] / 1000L, range[1] / 1000L);
                // A null reply becomes an empty bean because RxJava 2 rejects null in onNext, and
                // showAgendaList would then never run.
                emitter.onNext(result == null ? new AgendaListBean() : result);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<AgendaListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(AgendaListBean result) {
                // Runs on the main thread, as observeOn places it, so the fragment's fields can be
                // changed directly.
                showAgendaList(year, month, result);
            }

            @Override
            public void onError(Throwable e) {
                // An exception thrown by getAgendaList ends here. view is checked because the
                // screen may have gone while the request ran.
                if (view != null) {
                    ((CalendarListFragment) view).showLoadError();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The day lists of the reply go into the fragment's map, then the phone calendar events
     * already loaded into pendingAgendas; a reply for a month no longer shown is dropped.
     */
    public final void showAgendaList(int year, int month, AgendaListBean result) {
        if (view == null) {
            return;
        }
        CalendarListFragment fragment = (CalendarListFragment) view;
        // Drops a reply for a month the fragment no longer shows, such as a slow reply for one
        // month arriving after the user has moved to the next.
        if (fragment.currentYear != year || fragment.currentMonth != month) {
            return;
        }
        // formatData maps a day key to that day's agendas. An existing day list in agendaMap is
        // extended, not replaced. A new list is copied, so later additions leave the reply's own
        // list untouched.
        if (result.formatData != null) {
            for (Map.Entry<String, List<AgendaBean>> entry : result.formatData.entrySet()) {
                List<AgendaBean> dayAgendas = fragment.agendaMap.get(entry.getKey());
                if (dayAgendas == null) {
                    fragment.agendaMap.put(entry.getKey(), new ArrayList<AgendaBean>(entry.getValue()));
                } else {
                    dayAgendas.addAll(entry.getValue());
                }
            }
        }
        // getTodo is copied before getTodoAppList is appended, so the reply is not changed.
        // allAgendas is replaced on each reply, not merged.
        List<AgendaBean> todos = new ArrayList<>(result.getTodo());
        todos.addAll(result.getTodoAppList());
        fragment.allAgendas = todos;
        // The fragment rebuilds its day grouping and then its marked dates from the fields set
        // above.
        fragment.groupAgendasByDate();
        fragment.updateSchemeDates();
    }

    /**
     * Reads the phone calendar's event instances of the month into pendingAgendas.
     */
    public void loadAgendaInstances(int year, int month) {
        if (view == null) {
            return;
        }
        CalendarListFragment fragment = (CalendarListFragment) view;
        // Instances.query takes the bounds in milliseconds, unlike the server request, which takes
        // seconds.
        long[] range = monthRange(year, month);
        ContentResolver resolver = context.getContentResolver();
        // Cleared before the query, so a failed query leaves an empty list rather than the
        // previous month's events.
        fragment.pendingAgendas.clear();
        Cursor cursor = null;
        try {
            // Without calendar read permission this throws a SecurityException. The catch below
            // then prints it, and pendingAgendas stays empty, or keeps the rows read before a
            // failing row.
            cursor = CalendarContract.Instances.query(resolver, INSTANCE_PROJECTION, range[0], range[1]);
            CalendarDataManager manager = CalendarDataManager.getInstance(context);
            while (cursor != null && cursor.moveToNext()) {
                fragment.pendingAgendas.add(manager.createInstanceBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // Closed in finally, so the cursor is released even when a row fails.
                cursor.close();
            }
        }
    }
}
