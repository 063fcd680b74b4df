/*
 * Handles a throttled click that marks an agenda item done. It scales the item's nonzero time
 * fields by 1000, then on an IO thread either finishes the whole item or records one occurrence as
 * finished, and saves it through CalendarDataManager. Back on the main thread it posts a "refresh"
 * event. The dialog is dismissed right after the background work is started, without waiting for
 * the save.
 */
package calendar.agenda.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;

import com.prirarix.calendar.model.AgendaBean;
import com.prirarix.calendar.model.CalendarDataManager;

import app.notice.util.CommonUtils;
import app.listener.ContinuousClickListener;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.schedulers.Schedulers;

public final class AgendaSaveClickListener extends ContinuousClickListener {

    public final AgendaBean agenda;
    /**
     * Time of the specific occurrence being completed; for a repeating item it is appended to the
     * finish-day list instead of finishing the whole item.
     */
    public final long occurrenceTime;
    public final Dialog dialog;

    public AgendaSaveClickListener(int intervalMillis, AgendaBean agenda, long occurrenceTime, Dialog dialog) {
        super(intervalMillis);
        this.agenda = agenda;
        this.occurrenceTime = occurrenceTime;
        this.dialog = dialog;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onContinuousClick(final View v) {
        // Each of these four fields is multiplied by 1000 and written back into the shared bean on
        // every click; a zero means unset and stays zero.
        if (agenda.getStartTime() != 0) {
            agenda.setStartTime(agenda.getStartTime() * 1000L);
        }
        if (agenda.getEndTime() != 0) {
            agenda.setEndTime(agenda.getEndTime() * 1000L);
        }
        if (agenda.getCustomRemind() != 0) {
            agenda.setCustomRemind(agenda.getCustomRemind() * 1000L);
        }
        if (agenda.getRepeatEndTime() != 0) {
            agenda.setRepeatEndTime(agenda.getRepeatEndTime() * 1000L);
        }
        // 在后台标记日程完成
        new ObservableCreate<>(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                CalendarDataManager manager = CalendarDataManager.getInstance(v.getContext());
                // A type of 1 or zero repeats is treated as a single item, so state 1 and a finish
                // time in seconds mark it done as a whole.
                if (agenda.getAgendaType() == 1 ||
                        agenda.getRepeats() == 0) {
                    agenda.setState(1);
                    agenda.setFinishTime(System.currentTimeMillis() / 1000L);
                    e.onNext(manager.modifyAgenda(agenda));
                } else {
                    // 日程重复，则更新完成列表
                    agenda.getFinishDays().add(occurrenceTime);
                    e.onNext(manager.modifyAgenda(agenda));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    // Runs on the main thread because of observeOn, and any result from
                    // modifyAgenda, whatever its value, triggers the refresh.
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // 发送刷新消息
                        CommonUtils.postEvent("refresh");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // 写入失败，不发送刷新消息
                    }
                });
        // Runs immediately after subscribing, so the dialog can close before the save on the IO
        // thread has finished.
        if (dialog != null)
            dialog.dismiss();
    }
}
