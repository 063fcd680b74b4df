/*
 * Shows one day's agendas on a WeekView, taken from a whole month of agendas. The month is loaded
 * on an IO thread and converted to AgendaEvent on the main thread. loadMonth records the requested
 * month first, so the reply to an older request is dropped. The fragment is passed as the
 * MonthSource of the view's MonthAgendaProvider, and every resume reloads the month of the view's
 * current day.
 */
package app.calendar.listener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prirarix.baselib.widget.weekview.WeekView;
import com.prirarix.calendar.R;
import com.prirarix.calendar.model.AgendaBean;
import com.prirarix.calendar.model.AgendaListBean;
import com.prirarix.calendar.model.CalendarDataManager;

import app.notice.util.CommonUtils;
import calendar.agenda.presenter.CalendarListPresenter;
import f.p.a.m.agenda.AgendaEvent;
import f.p.a.m.agenda.MonthAgendaProvider;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 日历日视图：WeekView 显示所选日期的日程时间轴，数据为该日期所在月份的日程（与列表日历同一接口）。
 */
public class DayViewFragment extends Fragment implements MonthAgendaProvider.MonthSource {
    public WeekView weekView;
    /** The month of monthEvents; currentMonth counts from 1. */
    public int currentYear, currentMonth;
    /**
     * Each load replaces this list and never changes it in place, so a reader holding the old list
     * keeps a whole month. It stays empty until the first reply arrives.
     */
    public List<AgendaEvent> monthEvents = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar_fragment_day_view, null);
        weekView = (WeekView) view.findViewById(R.id.week_view);
        // weekView must exist before onResume, which reads its day; onCreateView always runs
        // first.
        weekView.setMonthAgendaProvider(new MonthAgendaProvider(this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the month of the shown day, so agendas changed on other screens are seen.
        loadMonth(weekView.day.get(Calendar.YEAR), weekView.day.get(Calendar.MONTH) + 1);
    }

    /**
     * Loads all agendas of the given month (1 to 12) and swaps them in. For example, onResume on a
     * day in March reads Calendar.MONTH 2 and passes month 3. Calls may overlap; only the reply
     * that matches the latest requested year and month is applied.
     */
    public void loadMonth(final int year, final int month) {
        currentYear = year;
        currentMonth = month;
        // The bounds are divided by 1000 below because getAgendaList takes seconds.
        final long[] range = CalendarListPresenter.monthRange(year, month);
        final CalendarDataManager dataManager = CalendarDataManager.getInstance(requireContext());
        new ObservableCreate<>(new ObservableOnSubscribe<AgendaListBean>() {
            @Override
            public void subscribe(ObservableEmitter<AgendaListBean> emitter) {
                AgendaListBean result = dataManager.getAgendaList(range[0] / 1000L, range[1] / 1000L);
                // A null answer becomes an empty bean because RxJava 2 rejects null items. The
                // source emits one item and never calls onComplete.
                emitter.onNext(result == null ? new AgendaListBean() : result);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<AgendaListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(AgendaListBean result) {
                // A reply for a month no longer shown is dropped.
                if (currentYear != year || currentMonth != month) {
                    return;
                }
                List<AgendaEvent> events = new ArrayList<>();
                // formatData is keyed by day text in the same "yyyy年MM月dd日" pattern that is
                // compared below; a null map leaves the month empty.
                if (result.formatData != null) {
                    for (Map.Entry<String, List<AgendaBean>> entry : result.formatData.entrySet()) {
                        for (AgendaBean bean : entry.getValue()) {
                            // An agenda spanning days is listed under each of them; it is taken
                            // once, from the day it starts on.
                            if (entry.getKey().equals(CommonUtils.formatTimestamp(bean.getStartTime(), "yyyy年MM月dd日"))) {
                                events.add(toEvent(bean));
                            }
                        }
                    }
                }
                monthEvents = events;
                // invalidate only schedules a redraw, so monthEvents must already hold the new
                // list.
                weekView.invalidate();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Copies id, title, location and the full-day flag unchanged and builds start and end
     * Calendars in the device's default time zone.
     */
    public static AgendaEvent toEvent(AgendaBean bean) {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(bean.getStartTime());
        Calendar end = Calendar.getInstance();
        // An end time of 0 means none; the event then ends where it starts.
        end.setTimeInMillis(bean.getEndTime() == 0 ? bean.getStartTime() : bean.getEndTime());
        return new AgendaEvent(bean.getId(), bean.getTitle(), bean.getLocation(), start, end, bean.isFullDay());
    }
}
