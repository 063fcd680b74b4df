/*
 * Fetches one agenda from the server and decides whether to show a reminder dialog for it.
 * fetchAgenda returns without a request or a callback when the network check fails. It calls back
 * only on the main thread and only for a response whose status is 0, so errors never reach the
 * callback.
 */
package calendar.agenda.ui;

import android.annotation.SuppressLint;

import com.prirarix.baselib.BaseApplication;
import com.prirarix.baselib.http.BaseDataObject;
import com.prirarix.baselib.http.BaseHttpCallback;
import com.prirarix.calendar.model.AgendaBean;
import com.prirarix.calendar.model.CalendarApi;
import com.prirarix.calendar.model.CalendarApiFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.notice.util.CommonUtils;

import java.util.HashMap;

public class AgendaUtils {

    @SuppressLint("CheckResult")
    public static void fetchAgenda(String id, final BaseHttpCallback<AgendaBean> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        // customized is sent as 1 or 0 depending on whether the application has a configured
        // domain.
        map.put("customized", BaseApplication.instance.hasConfigDomain() ? "1" : "0");
        final CalendarApi calendarApi = CalendarApiFactory.getInstance().calendarApi();
        if (!CommonUtils.checkNetworkAvailable(BaseApplication.instance)) return;
        calendarApi.getAgenda(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDataObject<AgendaBean>>() {
                    @Override
                    public void onError(Throwable e) {
                        CommonUtils.checkNetworkAvailable(BaseApplication.instance);
                    }

                    @Override
                    public void onNext(BaseDataObject<AgendaBean> agendaBeanBaseDataObject) {
                        if (agendaBeanBaseDataObject.getStatus() == 0) {
                            callback.afterReq(agendaBeanBaseDataObject.getData());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * startTime is compared with the clock in seconds: with now at 1000 and a start of 800, 980 is
     * below 1000, so no dialog appears. A start up to 180 seconds in the past still shows it, and
     * currentTime is passed to the dialog unchanged.
     */
    public static void scheduleRemind(AgendaBean agenda, long startTime, long currentTime) {
        // Without a foreground activity there is nothing to attach the dialog to, so the reminder
        // is dropped.
        if (BaseApplication.instance.currentActivity == null) {
            return;
        }
        if (startTime + 180 < System.currentTimeMillis() / 1000L) {
            return;
        }
        CommonUtils.showAgendaDialog(BaseApplication.instance.currentActivity, agenda, currentTime);
    }
}
