/*
 * Connects calendar agenda beans to the server calendar API and converts their times between the
 * milliseconds used in the app and the seconds the server sends and receives. Creating and editing
 * call the API synchronously and return the server status, or -1 on failure; deletions run on an
 * RxJava io thread and report to a BaseHttpCallback on the main thread. getAgendaList fetches a
 * range, converts the results to milliseconds and expands repeating items into single occurrences,
 * skipping deleted ones. It then sorts every item and groups copies of them by day. One shared
 * instance and one shared CalendarDBHelper are held in static fields.
 */
package com.prirarix.calendar.model;

import android.content.Context;
import android.database.Cursor;

import com.prirarix.baselib.http.BaseDataObject;
import com.prirarix.baselib.http.BaseHttpCallback;

import app.text.TextHelper;
import app.notice.util.CommonUtils;
import app.notice.util.AppLogger;
import app.util2.GsonUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CalendarDataManager {

    public final String TAG = CalendarDataManager.class.getSimpleName();
    /**
     * Created on the first getInstance call; the context of that first caller is kept for every
     * later caller.
     */
    public static CalendarDataManager manager;
    public Context context;

    // 按重复类型取对应的间隔天数
    public static final int[] REPEAT_DAY = {0, 1, 7, 14};

    public CalendarDBHelper dbHelper;

    /**
     * Reuses the process-wide CalendarDBHelper.helper and creates it from this context only if
     * none exists yet, so every manager shares one helper.
     */
    public CalendarDataManager(Context mContext) {
        context = mContext;
        if (CalendarDBHelper.helper == null) {
            CalendarDBHelper.helper = new CalendarDBHelper(mContext);
        }
        dbHelper = CalendarDBHelper.helper;
    }

    public static CalendarDataManager getInstance(Context mContext) {
        if (manager == null) {
            manager = new CalendarDataManager(mContext);
        }
        return manager;
    }

    /**
     * 创建日程
     */
    public int addAgenda(AgendaBean agendaBean) {
        // parseTime converts the caller's bean to seconds in place, so after this call its times
        // are no longer milliseconds; pass a copy if the bean is still needed.
        parseTime(agendaBean);
        Map<String, String> map = new HashMap<>();
        // The whole bean is sent as one JSON string under schedule_info, so every field the bean
        // serializes goes to the server.
        map.put("schedule_info", GsonUtils.toJson(agendaBean));
        CalendarApi calendarApi = CalendarApiFactory.getInstance().calendarApi();
        try {
            // A null body here also returns -1.
            BaseDataObject body = (BaseDataObject) calendarApi.createAgenda(map).execute().body();
            return body == null ? -1 : body.getStatus();
        } catch (IOException e) {
            AppLogger.error("CalendarDataManager", TextHelper.newStringBuilder("创建失败  ： ").append(e.getMessage()).toString());
            e.printStackTrace();
            // -1 marks a failed request, distinct from any server status code.
            return -1;
        }
    }

    /**
     * 将系统日历实例游标的当前行转换为日程
     */
    public final AgendaBean createInstanceBean(Cursor cursor) {
        cursor.getInt(cursor.getColumnIndex("_id"));
        // The id comes from event_id, so every instance of the same system event carries one id;
        // begin and end are read unchanged because the system calendar already stores them in
        // milliseconds.
        int eventId = cursor.getInt(cursor.getColumnIndex("event_id"));
        String title = cursor.getString(cursor.getColumnIndex("title"));
        long begin = cursor.getLong(cursor.getColumnIndex("begin"));
        long end = cursor.getLong(cursor.getColumnIndex("end"));
        int allDay = cursor.getInt(cursor.getColumnIndex("allDay"));
        String description = cursor.getString(cursor.getColumnIndex("description"));
        String location = cursor.getString(cursor.getColumnIndex("eventLocation"));
        AgendaBean agendaBean = new AgendaBean();
        agendaBean.setId(eventId);
        agendaBean.setTitle(title);
        agendaBean.setStartTime(begin);
        agendaBean.setEndTime(end);
        // Only the value 1 counts as all-day; any other value gives false.
        agendaBean.setFullDay(1 == allDay);
        agendaBean.setRemark(description);
        agendaBean.setLocation(location);
        agendaBean.setType(0);
        agendaBean.setSourceFrom("系统日程");
        return agendaBean;
    }

    /**
     * 删除指定日程
     */
    public void delAgenda(AgendaBean agendaBean, final BaseHttpCallback<BaseDataObject> callback) {
        Map<String, String> map = new HashMap<>();
        // Only the id is sent; no other field of the bean is used for deletion.
        map.put("id", String.valueOf(agendaBean.getId()));
        // The request is subscribed on the io scheduler and observed on the main thread, so the
        // callback runs on the UI thread.
        CalendarApiFactory.getInstance().calendarApi().delAgenda(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        // Any error reaches the callback as null, so callers must treat a null
                        // body as failure.
                        callback.afterReq(null);
                    }

                    @Override
                    public void onNext(Object bodyData) {
                        callback.afterReq((BaseDataObject) bodyData);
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
     * 只删除此次重复日程
     */
    public void delOnce(AgendaBean agendaBean, final BaseHttpCallback<Integer> callback) {
        // Wraps the synchronous modifyAgenda in an Observable so the upload runs on an io thread.
        // Anything thrown inside, including a failed clone or a missing raw bean, reaches the
        // callback as -1.
        new ObservableCreate<>(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                // The deleted occurrence is recorded on the master repeat bean, keyed by its start
                // in seconds, matching the seconds check in getAgendaList.
                // A copy is uploaded so the master keeps its millisecond times.
                AgendaBean rawBean = agendaBean.getRaw();
                // The deleted occurrence is added to the master's list before the request, so it
                // stays there in memory whatever status comes back.
                rawBean.getDelDays().add(agendaBean.getStartTime() / 1000L);
                AgendaBean agendaBean1 = (AgendaBean) rawBean.clone();
                e.onNext(getInstance(context).modifyAgenda(agendaBean1));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onError(Throwable e) {
                        callback.afterReq(-1);
                    }

                    @Override
                    public void onNext(Integer integer) {
                        callback.afterReq(integer);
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
     * 获取指定日期范围内的日程
     */
    public AgendaListBean getAgendaList(long startTime, long endTime) {
        // startTime and endTime are in seconds; they are sent as they are and multiplied by 1000
        // only for the occurrence loop below.
        Map<String, String> map = new HashMap<>();
        map.put("start_time", String.valueOf(startTime));
        map.put("end_time",String.valueOf(endTime));
        BaseDataObject<AgendaListBean> baseDataObject = null;
        CalendarApi calendarApi = CalendarApiFactory.getInstance().calendarApi();
        try {
            // The request runs synchronously on the calling thread, so this method must not be
            // called from the main thread.
            BaseDataObject<AgendaListBean> body = (BaseDataObject<AgendaListBean>) calendarApi.getAgendaList(map).execute().body();
            baseDataObject = body;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A network failure, a null body or a not-ok status each give an empty AgendaListBean
        // rather than null; status 2020 is only logged.
        if (baseDataObject == null || !baseDataObject.isOk()) {

            if (baseDataObject != null && 2020 == baseDataObject.getStatus()) {
                AppLogger.debug(TAG, TextHelper.newStringBuilder(" getAgendaList is   ").append(baseDataObject.getMsg()).toString());
            }
            return new AgendaListBean();
        }
        // An ok response with no data skips all processing and returns null, unlike the failure
        // path above.
        AgendaListBean agendaListBean = baseDataObject.getData();
        if (agendaListBean != null) {
            // Null lists are replaced with empty ones so that the conversion and addAll calls can
            // run over every list without null checks.
            ArrayList<AgendaBean> arrayList = new ArrayList<>();
            if (agendaListBean.agenda == null) {
                agendaListBean.agenda = new ArrayList<>();
            }
            parserTime2Millisecond(agendaListBean.agenda);
            if (agendaListBean.appList == null) {
                agendaListBean.appList = new ArrayList<>();
            }
            parserTime2Millisecond(agendaListBean.appList);
            if (agendaListBean.birthday == null) {
                agendaListBean.birthday = new ArrayList<>();
            }
            parserTime2Millisecond(agendaListBean.birthday);
            if (agendaListBean.agenda == null) {
                agendaListBean.agenda = new ArrayList<>();
            }
            arrayList.addAll(agendaListBean.agenda);
            if (agendaListBean.appList == null) {
                agendaListBean.appList = new ArrayList<>();
            }
            arrayList.addAll(agendaListBean.appList);
            if (agendaListBean.birthday == null) {
                agendaListBean.birthday = new ArrayList<>();
            }
            arrayList.addAll(agendaListBean.birthday);
            ArrayList<AgendaBean> repeatChildList = new ArrayList<>();
            if (agendaListBean.agendaRepeat == null) {
                agendaListBean.agendaRepeat = new ArrayList<>();
            }
            List<AgendaBean> repeatAgendaList = agendaListBean.agendaRepeat;
            if (repeatAgendaList == null) {
                agendaListBean.agendaRepeat = new ArrayList<>();
            }
            // The repeat masters are converted to milliseconds before expansion so that they can
            // be compared with the range bounds scaled at the top of the loop.
            parserTime2Millisecond(agendaListBean.agendaRepeat);
            for (AgendaBean repeatBean : repeatAgendaList) {
                long startMillis = startTime * 1000L;
                long endMillis = endTime * 1000L;
                ArrayList<AgendaBean> occurrenceList = new ArrayList<>();
                // Zero means the item has no end time, so its occurrences get no end time either
                // instead of a computed one.
                long duration = repeatBean.getEndTime() == 0 ? 0 : repeatBean.getEndTime() - repeatBean.getStartTime();
                long repeatTime = repeatBean.getStartTime();
                List<Long> delDays = repeatBean.getDelDays();
                // Steps forward from the series start, not from the range start, so earlier
                // occurrences are walked but not kept. A repeat end time of zero means the series
                // has no end. For example, a weekly series that starts three weeks before the
                // range takes three steps before its first occurrence is kept.
                while (repeatTime < endMillis && (repeatBean.getRepeatEndTime() == 0 || repeatTime < repeatBean.getRepeatEndTime())) {
                    AgendaBean agendaBean;
                    try {
                        // Each occurrence is a clone whose raw field points back to the master,
                        // which is how delOnce finds the bean to update.
                        agendaBean = (AgendaBean) repeatBean.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                        agendaBean = null;
                    }
                    agendaBean.setStartTime(repeatTime);
                    agendaBean.setEndTime(repeatBean.getEndTime() == 0 ? 0 : repeatTime + duration);
                    agendaBean.setRaw(repeatBean);
                    // 只保留查询范围内且未被单独删除的重复项
                    if (repeatTime >= startMillis && !delDays.contains(repeatTime / 1000)) {
                        occurrenceList.add(agendaBean);
                    }
                    // Types 0 to 3 take their step in days straight from REPEAT_DAY; type 4
                    // repeats monthly, type 5 yearly, and any higher type steps one day. For
                    // example, type 2 gives 7 days, which is 604,800,000 ms.
                    int repeats = agendaBean.getRepeats();
                    int[] repeatDays = REPEAT_DAY;
                    int repeatDay = 0;
                    if (repeats <= repeatDays.length - 1) {
                        repeatDay = repeatDays[repeats];
                    } else if (repeats == repeatDays.length) {
                        //每月
                        Calendar monthCalendar = Calendar.getInstance();
                        monthCalendar.setTimeInMillis(agendaBean.getStartTime());
                        monthCalendar.set(Calendar.HOUR, 0);
                        monthCalendar.set(Calendar.MINUTE, 0);
                        monthCalendar.set(Calendar.SECOND, 0);
                        monthCalendar.set(Calendar.MILLISECOND, 0);
                        long firstDay = monthCalendar.getTimeInMillis();
                        Calendar seriesCalendar = Calendar.getInstance();
                        seriesCalendar.setTimeInMillis(repeatBean.getStartTime());
                        int dayOfMonth = seriesCalendar.get(Calendar.DAY_OF_MONTH);
                        // The day is set to 1 before the month is advanced so that a lenient
                        // Calendar cannot roll over. Without this, 31 January plus one month would
                        // become 3 March.
                        monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
                        monthCalendar.set(Calendar.MONTH, monthCalendar.get(Calendar.MONTH) + 1);
                        // The target day comes from the series start, not from this occurrence, so
                        // clamping does not stay in place. A series on the 31st goes from 31
                        // January to 28 February (28 days), then back to 31 March (31 days).
                        monthCalendar.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth, monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                        // Rounding to whole days absorbs the hour that a daylight-saving change
                        // can add to or remove from the difference.
                        repeatDay = (int) Math.round((monthCalendar.getTimeInMillis() - firstDay) / 86400000.0);
                    } else if (repeats == repeatDays.length + 1) {
                        //每年
                        Calendar yearCalendar = Calendar.getInstance();
                        yearCalendar.setTimeInMillis(agendaBean.getStartTime());
                        yearCalendar.set(Calendar.HOUR, 0);
                        yearCalendar.set(Calendar.MINUTE, 0);
                        yearCalendar.set(Calendar.SECOND, 0);
                        yearCalendar.set(Calendar.MILLISECOND, 0);
                        long firstDay = yearCalendar.getTimeInMillis();
                        yearCalendar.set(Calendar.YEAR, yearCalendar.get(Calendar.YEAR) + 1);
                        // Gives 365 days, or 366 when the year ahead contains 29 February; for
                        // example, March 2023 to March 2024 is 366 days.
                        repeatDay = (int) ((yearCalendar.getTimeInMillis() - firstDay) / 86400000);
                    } else {
                        repeatDay = 1;
                    }
                    // The 3600L operand makes the product a long, so a yearly step of 366 days
                    // cannot overflow an int.
                    repeatTime += repeatDay * 24 * 3600L * 1000L;
                }
                repeatChildList.addAll(occurrenceList);
            }
            arrayList.addAll(repeatChildList);
            Collections.sort(arrayList);
            // A LinkedHashMap keeps the day keys in the order they are first reached while walking
            // the sorted list.
            LinkedHashMap<String, List<AgendaBean>> linkedHashMap = new LinkedHashMap<>();
            for (AgendaBean bean : arrayList) {
                long beginTime = bean.getStartTime();
                // An item with no end time is treated as ending at its start, so it is listed only
                // on its start day.
                long finishTime = bean.getEndTime() == 0 ? beginTime : bean.getEndTime();
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(finishTime);
                instance.set(Calendar.DAY_OF_MONTH, instance.get(Calendar.DAY_OF_MONTH) + 1);
                instance.set(Calendar.HOUR_OF_DAY, 0);
                instance.set(Calendar.MINUTE, 0);
                instance.set(Calendar.SECOND, 0);
                // Midnight after the day of the finish time marks where the day-by-day grouping
                // loop stops.
                long nextDayStart = instance.getTimeInMillis();
                // 跨天日程在每一天的分组里各放一份
                for (long dayTime = beginTime; dayTime < nextDayStart; dayTime += 86400000L) {
                    String key = CommonUtils.formatTimestamp(dayTime, "yyyy年MM月dd日");
                    List<AgendaBean> dayList = linkedHashMap.get(key);
                    if (dayList == null) {
                        dayList = new ArrayList<>();
                        linkedHashMap.put(key, dayList);
                    }
                    try {
                        // Every day group gets its own clone rather than a shared reference to the
                        // same bean.
                        dayList.add((AgendaBean) bean.clone());
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
            agendaListBean.formatData = linkedHashMap;
        }
        // The to-do lists are converted outside the data block above but only when they are
        // non-empty; they are not placed in any day group.
        if (agendaListBean != null && agendaListBean.getTodo() != null && agendaListBean.getTodo().size() > 0) {
            parserTime2Millisecond(agendaListBean.getTodo());
        }
        if (agendaListBean != null && agendaListBean.getTodoAppList() != null && agendaListBean.getTodoAppList().size() > 0) {
            parserTime2Millisecond(agendaListBean.getTodoAppList());
        }
        return agendaListBean;
    }

    /**
     * 修改创建的日程
     */
    public int modifyAgenda(AgendaBean agendaBean) {
        // Converts the bean to seconds in place like addAgenda does, which is why delOnce passes a
        // clone of the master.
        parseTime(agendaBean);
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(agendaBean.getId()));
        map.put("schedule_info", GsonUtils.toJson(agendaBean));
        CalendarApi calendarApi = CalendarApiFactory.getInstance().calendarApi();
        try {
            BaseDataObject body = (BaseDataObject) calendarApi.updateAgenda(map).execute().body();
            return body == null ? -1 : body.getStatus();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * Divides each nonzero time field by 1000 in place, turning milliseconds into seconds for
     * upload; zero means unset and stays zero. For example, 1,700,000,000,123 becomes
     * 1,700,000,000. Each bean must pass through this only once, because a second call divides
     * again.
     */
    public final void parseTime(AgendaBean agendaBean) {
        if (agendaBean.getStartTime() != 0) {
            agendaBean.setStartTime(agendaBean.getStartTime() / 1000);
        }
        if (agendaBean.getEndTime() != 0) {
            agendaBean.setEndTime(agendaBean.getEndTime() / 1000);
        }
        if (agendaBean.getCustomRemind() != 0) {
            agendaBean.setCustomRemind(agendaBean.getCustomRemind() / 1000);
        }
        if (agendaBean.getRepeatEndTime() != 0) {
            agendaBean.setRepeatEndTime(agendaBean.getRepeatEndTime() / 1000);
        }
    }

    /**
     * The reverse of parseTime: multiplies each nonzero time field of every bean in the list by
     * 1000 in place. It must run only once per bean from a response.
     */
    public final void parserTime2Millisecond(List<AgendaBean> list) {
        for (AgendaBean agendaBean : list) {
            if (agendaBean.getStartTime() != 0) {
                agendaBean.setStartTime(agendaBean.getStartTime() * 1000);
            }
            if (agendaBean.getEndTime() != 0) {
                agendaBean.setEndTime(agendaBean.getEndTime() * 1000);
            }
            if (agendaBean.getCustomRemind() != 0) {
                agendaBean.setCustomRemind(agendaBean.getCustomRemind() * 1000);
            }
            if (agendaBean.getRepeatEndTime() != 0) {
                agendaBean.setRepeatEndTime(agendaBean.getRepeatEndTime() * 1000);
            }
        }
    }
}
