/*
 * Toggles an agenda's done state when its checkbox is clicked. Without a network the click is
 * undone; otherwise the save runs on an RxJava io thread through CalendarDataManager and the
 * result is handled on the main thread. Agendas of type 1 or with no repeats get a state and
 * finish time; repeating ones add or remove a day in the raw bean's finish-day list. In the
 * repeating branch nonzero time fields are divided by 1000 before saving, and every nonzero one is
 * multiplied by 1000 once the result arrives.
 */
package f.p.b.calendar.agenda;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import app.notice.util.CommonUtils;

import com.prirarix.calendar.model.AgendaBean;
import com.prirarix.calendar.model.CalendarDataManager;

import app.listener.ContinuousClickListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 日程点击.
 */
public class AgendaCheckListener extends ContinuousClickListener {

    public AgendaBean agenda;
    public CalendarDataManager dataManager;

    public AgendaCheckListener(Context context, AgendaBean agenda) {
        this.agenda = agenda;
        this.dataManager = CalendarDataManager.getInstance(context);
    }

    @Override
    public void onContinuousClick(final View v) {
        //先验证网络可用性
        if(!CommonUtils.checkNetworkAvailable(v.getContext())){
            ((CheckBox)v).setChecked(!((CheckBox)v).isChecked());
            // The checkbox has just been flipped back, since the click had already toggled it;
            // nothing is saved offline.
            return;
        }
        // Captured as final because the background task and the callback both need the state the
        // user asked for.
        final boolean checked = ((CheckBox)v).isChecked();
        Observable<Integer> observable = new ObservableCreate<>(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                int result;
                if(agenda.getAgendaType()==1 || agenda.getRepeats()==0){
                    // Finish time is seconds since the epoch when checked, or 0 when unchecked.
                    long finishTime = checked ? System.currentTimeMillis()/1000L:0;
                    agenda.setState(checked?1:0);
                    agenda.setFinishTime(finishTime);
                    // 单次日程或者是仅一次的重复日程
                    result = dataManager.modifyAgenda(agenda);
                }else{
                    // 重复日程
                    AgendaBean cached = agenda.getRaw();
                    List<Long> finishDays = cached.getFinishDays();
                    if(checked){
                        // Stores the occurrence's start time in seconds as a finished day.
                        finishDays.add(agenda.getStartTime()/1000L);
                    }else{
                        // -1 marks no match; the first entry on the same day as this occurrence,
                        // compared in milliseconds, is the one removed.
                        long search = -1L;
                        if(finishDays!=null && finishDays.size()>0){
                            for(Long finishDay : finishDays){
                                if(CommonUtils.isSameDay(agenda.getStartTime(),finishDay*1000L)){
                                    search = finishDay;
                                    break;
                                }
                            }
                        }
                        // Removal passes a boxed Long, so List.remove(Object) drops the matching
                        // value instead of treating it as an index.
                        if(search != -1L){
                            //查找到了，删除
                            finishDays.remove(Long.valueOf(search));
                        }
                    }
                    // Each nonzero time on the agenda is divided by 1000 before the raw bean is
                    // saved; zero values are left as they are.
                    if (agenda.getStartTime() != 0) {
                        agenda.setStartTime(agenda.getStartTime()/1000L);
                    }
                    if (agenda.getEndTime() != 0) {
                        agenda.setEndTime(agenda.getEndTime()/1000L);
                    }
                    if (agenda.getCustomRemind() != 0) {
                        agenda.setCustomRemind(agenda.getCustomRemind()/1000L);
                    }
                    if (agenda.getRepeatEndTime() != 0) {
                        agenda.setRepeatEndTime(agenda.getRepeatEndTime()/1000L);
                    }
                    result = dataManager.modifyAgenda(cached);
                }
                // Emits the modifyAgenda result once; the consumer receives it on the main thread.
                e.onNext(result);
            }
        });
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Integer state) throws Exception {
                        // 不管结果，都恢复原来的状态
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
                        // Only a result of 0 sets the checkbox to the requested state and posts
                        // the view's tag as an event.
                        if(state==0){
                            ((CheckBox) v).setChecked(checked);
                            CommonUtils.postEvent(v.getTag());
                        }
                    }
                });
    }
}
