/*
 * Saves agendas edited on CreateAgendaActivity. Full-day agendas are first snapped to whole days
 * by truncateToDay. run then wraps the CalendarDataManager call in an Observable on an io thread
 * and passes the emitted status, on the main thread, to CreateAgendaConsumer, which calls
 * showResult. The screen is skipped once view is null.
 */
package calendar.agenda.presenter;

import android.content.Context;

import com.prirarix.calendar.model.AgendaBean;
import com.prirarix.calendar.model.CalendarDataManager;
import com.prirarix.calendar.view.CreateAgendaActivity;

import app.page.SimplePresenter;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;

/**
 * Saves the agenda edited in CreateAgendaActivity; every request runs off the main thread and its
 * status (0 = saved) goes to the screen's onSaveResult.
 */
public class CreateAgendaPresenter<V> extends SimplePresenter<V> {
    public final Context context;

    public CreateAgendaPresenter(Context context) {
        this.context = context;
    }

    /**
     * A full-day agenda runs from the start of its first day to the end of its last day.
     */
    public void truncateToDay(AgendaBean agenda) {
        // Timed agendas keep their exact times.
        if (!agenda.isFullDay()) {
            return;
        }
        // A time of 0 is left untouched, both here and for the end.
        if (agenda.getStartTime() != 0) {
            agenda.setStartTime(dayStart(agenda.getStartTime()));
        }
        if (agenda.getEndTime() != 0) {
            // The end becomes one second before the next midnight: dayStart + 86400000 ms - 1000
            // ms, that is 23:59:59 of the end day.
            agenda.setEndTime(dayStart(agenda.getEndTime()) + 24 * 3600 * 1000L - 1000L);
        }
    }

    /**
     * Returns midnight of the instant's day in the default time zone. For example, 14:30:15.250
     * becomes 00:00:00.000 of the same day.
     */
    public static long dayStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Saves the agenda under its id (m=schedule&a=update).
     */
    public void updateAgenda(final AgendaBean agenda) {
        // Changes the agenda in place before it is sent.
        truncateToDay(agenda);
        run(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                // The status returned by modifyAgenda is what showResult receives.
                emitter.onNext(CalendarDataManager.getInstance(context).modifyAgenda(agenda));
            }
        });
    }

    /**
     * Saves the changed repeating agenda raw first, then adds newAgenda as an agenda of its own;
     * the first failing status is the result.
     */
    public void updateRepeatAgenda(final AgendaBean raw, final AgendaBean newAgenda) {
        // Only newAgenda is snapped to whole days. raw is sent as given.
        truncateToDay(newAgenda);
        run(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                CalendarDataManager manager = CalendarDataManager.getInstance(context);
                int status = manager.modifyAgenda(raw);
                // newAgenda is added only if saving raw returned 0. If that add then fails, raw
                // stays saved, and the add's status is reported.
                if (status == 0) {
                    status = manager.addAgenda(newAgenda);
                }
                emitter.onNext(status);
            }
        });
    }

    public final void run(ObservableOnSubscribe<Integer> source) {
        // Each call starts its own subscription and keeps no Disposable. A request therefore runs
        // to its end even after the screen closes, and showResult then finds view null.
        new ObservableCreate<>(source).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CreateAgendaConsumer(this));
    }

    /**
     * Passes a request's status to the screen, if it is still shown.
     */
    public void showResult(int status) {
        // The cast assumes the attached view is a CreateAgendaActivity.
        if (view != null) {
            ((CreateAgendaActivity) view).onSaveResult(status);
        }
    }
}
