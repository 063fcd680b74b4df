package app.chat.conversation;

import com.prirarix.baselib.http.BaseHttpCallback;
import com.prirarix.calendar.model.AgendaBean;
import com.prirarix.whistle.module.mainpage.view.MainActivity;

import app.notice.util.CommonUtils;

public class AgendaCallback extends BaseHttpCallback {
    public final MainActivity mainActivity;
    public final long startTime;
    public final long endTime;

    public AgendaCallback(MainActivity mainActivity, long startTime, long endTime) {
        this.mainActivity = mainActivity;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void afterReq(Object result) {
        AgendaBean bean = (AgendaBean) result;
        if (bean != null && startTime + 180L >= System.currentTimeMillis() / 1000L) {
            CommonUtils.showAgendaDialog(mainActivity, bean, endTime);
        }
    }
}
