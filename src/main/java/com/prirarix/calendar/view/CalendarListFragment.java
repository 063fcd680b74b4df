/*
 * Shows a month calendar above the selected day's agenda list and a to-do section, rebuilding both
 * as rows of swipeable views. A month change clears agendaMap and pendingAgendas and asks the
 * presenter to load that month. groupAgendasByDate buckets pendingAgendas into agendaMap under
 * "yyyy年MM月dd日" keys, and updateSchemeDates then marks those days on the calendar and either
 * scrolls to a pending date or re-runs onDateSelected. onDateSelected writes the header text,
 * looks up the day's list by the same key format, applies any stored type filter and rebuilds the
 * to-do section. Event-bus subscriptions, registered in onCreate and removed in onDestroy, let
 * other screens push filters, settings changes, reload requests and scroll targets; delete clicks
 * go through CalendarDataManager and end in a "refresh" event.
 */
package com.prirarix.calendar.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.prirarix.baselib.BaseApplication;
import com.prirarix.baselib.http.BaseDataObject;
import com.prirarix.baselib.http.BaseHttpCallback;
import com.prirarix.baselib.widget.calendarview.Calendar;
import com.prirarix.baselib.widget.calendarview.CalendarView;
import com.prirarix.calendar.R;
import com.prirarix.calendar.model.AgendaBean;
import com.prirarix.calendar.model.CalendarDataManager;
import com.prirarix.calendar.model.CalendarFilterBean;

import app.text.TextHelper;
import app.notice.util.CommonUtils;
import app.listener.ContinuousClickListener;
import app.page.BaseLoadingFragment;
import app.page.BasePresenter;
import app.page.BaseView;
import app.platform.base.permission.PermissionUtils;
import app.notice.util.AppLogger;
import app.util2.LanguageManager;
import app.database.LocalPrefs;
import app.widget.BottomToast;
import app.widget.RoundBackgroundSpan2;
import app.calendar.listener.CalendarListFragmentCallback;
import f.p.b.calendar.agenda.AgendaCheckListener;
import f.p.b.calendar.agenda.AgendaClickListener;
import f.p.b.calendar.agenda.TodoClickListener;
import calendar.agenda.presenter.CalendarListPresenter;
import calendar.agenda.ui.ImportanceButtonStyler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * 日历日程界面：列表日历
 */


public class CalendarListFragment extends BaseLoadingFragment implements BaseView, CalendarView.OnDateSelectedListener,
        CalendarView.OnMonthChangeListener, View.OnClickListener {
    /**
     * Tag for the debug log written in refreshData.
     */
    public static final String TAG = CalendarListFragment.class.getSimpleName();
    public CalendarView calendarView;
    public TextView tv_date;
    public Calendar selectedDate;

    /**
     * Set from outside this class; every use casts it to CalendarListFragmentCallback to show or
     * hide the delete panel, and only onDateSelected and refreshData check it for null first.
     */
    public ListCallback callback;
    /**
     * The selected day's list taken straight from agendaMap, so it is null when the day has no
     * entries; showAgendaList may reorder it in place, which also reorders the list stored in the
     * map.
     */
    public List<AgendaBean> dayAgendas;
    /**
     * Last filter received through filterData, kept so that selecting another day applies it
     * again.
     */
    public CalendarFilterBean filterBean;
    /**
     * Month shown by the calendar, 1-based, written at the end of onMonthChange and read by the
     * reload paths and by the to-do day window.
     */
    public int currentYear, currentMonth;
    public LinearLayout ll_item_agnenda_container, ll_todo_item_container;
    public View divider1, divider2;
    public TextView tv_todo_title;
    /**
     * Minimum horizontal travel in pixels for SwipeTouchListener to treat a touch as a swipe
     * rather than a tap.
     */
    public int touchSlop;
    /**
     * Indexed by importance value 0 to 3; entry 0 is never shown because importance 0 takes the
     * plain-title branch.
     */
    public String[] importanceNames;
    public List<AgendaBean> todoItems;
    /**
     * Source for refreshTodoList; when null or empty the to-do section is hidden.
     */
    public List<AgendaBean> allAgendas;

    /**
     * Maps a day key in the "yyyy年MM月dd日" form to that day's agendas; insertion order is kept, so
     * scheme marks are built in the order days were first grouped.
     */
    public Map<String, List<AgendaBean>> agendaMap = new LinkedHashMap<>();
    /**
     * Loaded items waiting to be bucketed by groupAgendasByDate; cleared on each month change.
     */
    public List<AgendaBean> pendingAgendas = new ArrayList<>();
    /**
     * One-shot scroll target set by refreshDataAndScroll and consumed, then set to null, by the
     * next updateSchemeDates.
     */
    public java.util.Calendar pendingDate;
    /**
     * Cached placeholder for days with no agendas; one instance can be reused because
     * removeAllViews detaches it before it is added again.
     */
    public View emptyView;

    /**
     * Read and write calendar permissions, checked in onMonthChange before system calendar
     * instances are loaded.
     */
    public final String[] PERMISSIONS_CALENDAR = {"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"};
    /**
     * Read once when the fragment object is created, defaulting to false when the preference was
     * never stored.
     */
    public boolean agendaPermission = LocalPrefs.getLocalBoolean(BaseApplication.instance, "sp_key_allow_read_system_agenda", false);

    @Override
    public BasePresenter createPresenter() {
        // Every reload path casts the presenter back to CalendarListPresenter.
        return new CalendarListPresenter(activity);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, wires the calendar's date and month listeners, applies stored
        // week-start and lunar settings and seeds selectedDate with today.
        View view = inflater.inflate(R.layout.calendar_fragment_calendar_list, null);
        // Entry 0 has no resource string because it only fills the slot for importance 0.
        importanceNames = new String[]{"无优先级", application.getResources().getString(R.string.calendar_low_priority),
                application.getResources().getString(R.string.calendar_mid_priority),
                application.getResources().getString(R.string.calendar_high_priority)};
        calendarView = (CalendarView) view.findViewById(R.id.calendarView);
        tv_date = (TextView) view.findViewById(R.id.tv_calendar_list_date);
        ll_item_agnenda_container = (LinearLayout) view.findViewById(R.id.ll_calendar_item_container);

        tv_todo_title = (TextView) view.findViewById(R.id.tv_calendar_list_todo_title);
        ll_todo_item_container = (LinearLayout) view.findViewById(R.id.ll_calendar_todo_item_container);

        divider1 = view.findViewById(R.id.divider1);
        divider2 = view.findViewById(R.id.divider2);

        calendarView.setOnDateSelectedListener(this); // 日期选择事件
        calendarView.setOnMonthChangeListener(this);  // 月份改变事件
        calendarView.setSelectToday(false);
        applyCalendarSettings();// 应用配置数据

        view.findViewById(R.id.tv_todo_finish).setOnClickListener(this);
        view.findViewById(R.id.scroll_child_view);
        //初始化选中时间为当前时间
        selectedDate = new Calendar();
        // The library Calendar uses 1-based months while java.util.Calendar.MONTH is 0-based,
        // hence the +1; month index 2 becomes 3.
        selectedDate.setYear(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR));
        selectedDate.setMonth(java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1);
        selectedDate.setDay(java.util.Calendar.getInstance().get(java.util.Calendar.DATE));
        return view;
    }

    @Override
    public void onClick(View v) {
        // The finish text opens the to-do list screen through its ARouter path.
        if (v.getId() == R.id.tv_todo_finish) {
            ARouter.getInstance().build("/app/calendar/todoList").navigation();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration for the @Subscribe methods below; onDestroy undoes it.
        CommonUtils.registerSubscriber(this);
        ViewConfiguration conf = ViewConfiguration.get(context);
        touchSlop = conf.getScaledTouchSlop();
    }


    /**
     * 日历item父类事件监听
     *
     * @param calendar 日历/待办Calendar 类型
     * @param isClick  是否由选择事件
     */

    @Override
    public void onDateSelected(Calendar calendar, boolean isClick) {
        if (callback != null) {
            ((CalendarListFragmentCallback) callback).setPanelVisible(false);//日历重选隐藏删除
        }
        // The selected Calendar is stored and also posted on the event bus for other subscribers.
        selectedDate = calendar;
        CommonUtils.postEvent(calendar);
        boolean today = isToday(calendar);
        //日历日程界面日期显示
        StringBuilder stringBuilder = TextHelper.newStringBuilder("  ");
        // The weekday label comes from the week array indexed by getWeek() and is prefixed with
        // two spaces; every header except today's ends with it.
        String weekString = stringBuilder.append(context.getResources().getStringArray(com.prirarix.baselib.R.array.calendar_week_full_array)[calendar.getWeek()]).toString();
        String stringDate;
        // Header choice: today uses a fixed string with no weekday; one or two days ahead use the
        // tomorrow and day-after strings; any other day shows month and day, plus the year when it
        // is outside the current year, in English or Chinese form.
        if (today) {
            stringDate = application.getResources().getString(R.string.calendar_today_s_priorities);
        } else {
            // A java.util.Calendar is rebuilt from the selected day, with the month turned back to
            // 0-based, so daysFromToday can measure its distance from today; the time of day stays
            // at the current time.
            java.util.Calendar selectCal = java.util.Calendar.getInstance();
            selectCal.set(java.util.Calendar.YEAR, calendar.getYear());
            selectCal.set(java.util.Calendar.MONTH, calendar.getMonth() - 1);
            selectCal.set(java.util.Calendar.DATE, calendar.getDay());
            if (1 == CommonUtils.daysFromToday(selectCal.getTimeInMillis())) {
                stringDate = application.getResources().getString(R.string.calendar_tomorrow) + weekString;
            } else if (2 == CommonUtils.daysFromToday(selectCal.getTimeInMillis())) {
                stringDate = application.getResources().getString(R.string.calendar_the_day_after_tomorrow) + weekString;
            } else if (LanguageManager.isEnglish(context)) {//英文
                Date date = selectCal.getTime();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M,dd,yyyy", Locale.ENGLISH);
                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("M,dd", Locale.ENGLISH);
                // When isInCurrentYear is true the year is left out, e.g. "3,07"; otherwise the year
                // is kept, e.g. "3,07,2023".
                stringDate = TextHelper.concatTwoStrings(isInCurrentYear(calendar) ? simpleDateFormat2.format(date).toString() : simpleDateFormat.format(date).toString(), weekString);
            } else {//中文
                if (isInCurrentYear(calendar)) {
                    // Chinese form without padding: month 3, day 7 gives "3月7日" followed by the
                    // weekday.
                    stringDate = String.valueOf(calendar.getMonth()) + "月" + calendar.getDay() + "日" + weekString;
                } else {
                    stringDate = calendar.getYear() + "年" + calendar.getMonth() + "月" + calendar.getDay() + "日" + weekString;
                }
            }
        }
        tv_date.setText(stringDate);
        // The key must match the "yyyy年MM月dd日" pattern used in groupAgendasByDate: month and day
        // below 10 get a leading zero, so month 3, day 7 become "03月07日" after the year.
        String keySting = calendar.getYear() + "年" + (calendar.getMonth() > 9 ? "" : "0") + (calendar.getMonth()) + "月" + (calendar.getDay() > 9 ? "" : "0") + calendar.getDay() + "日";
        dayAgendas = agendaMap.get(keySting);
        // A filter applies only when one was received, is not marked noFilter and has a list;
        // otherwise the whole day is shown.
        if (filterBean != null && !filterBean.noFilter && filterBean.filterList != null) {
            showAgendaList(filterByType(filterBean.filterList));
        } else {
            showAgendaList(dayAgendas);
        }
        // The to-do section is rebuilt on each selection because what it shows depends on whether
        // the selected day is today.
        refreshTodoList();//更新待办
    }

    /**
     * 过滤筛选器
     *
     * @param filterList 过滤类型 key List<AgendaType.type>
     * @return 过滤完的日程列表 List<AgendaBean>
     */

    public final List<AgendaBean> filterByType(List<Integer> filterList) {
        // Returns a new list and leaves dayAgendas unchanged; a null day list or an empty filter
        // list gives an empty result, and matching compares each bean's type code with the integer
        // codes in filterList.
        ArrayList<AgendaBean> newAgendas = new ArrayList<>();
        if (dayAgendas == null) {
            return newAgendas;
        }
        for (AgendaBean bean : dayAgendas) {
            if (filterList.contains(bean.getType())) {
                newAgendas.add(bean);
            }
        }
        return newAgendas;
    }

    /**
     * Appends each pending agenda to the list under its start day's key, creating that list on
     * first use; agendaMap is not cleared here, so callers clear it first, as onMonthChange and
     * the reload paths do, or entries accumulate.
     */
    public final void groupAgendasByDate() {
        for (AgendaBean mAgenda : pendingAgendas) {
            // Formatted with the same pattern that onDateSelected builds and updateSchemeDates
            // parses, so all three agree on keys.
            String startTime = CommonUtils.formatTimestamp(mAgenda.getStartTime(), "yyyy年MM月dd日");
            List<AgendaBean> dateAgendas = agendaMap.get(startTime);
            if (dateAgendas == null) {
                dateAgendas = new ArrayList<>();
                agendaMap.put(startTime, dateAgendas);
            }
            dateAgendas.add(mAgenda);
        }
    }

    /**
     * True when the device date no longer matches the calendar's notion of today, for instance
     * after midnight passes while the screen stays open; callers then refresh the calendar's
     * current date.
     */
    public final boolean isCurrentDateStale() {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        int year = cal.get(java.util.Calendar.YEAR);
        int month = cal.get(java.util.Calendar.MONTH) + 1;
        int date = cal.get(java.util.Calendar.DATE);
        return year != calendarView.getCurYear() || month != calendarView.getCurMonth() || date != calendarView.getCurDay();

    }

    /**
     * Rebuilds the calendar marks from agendaMap, one per key, so it has to run after
     * groupAgendasByDate has filled the map.
     */
    public void updateSchemeDates() {
        List<Calendar> schemeList = new ArrayList<>();

        for (Map.Entry<String, List<AgendaBean>> entry : agendaMap.entrySet()) {
            String dateStr = entry.getKey();
            // Each key is parsed back into a date to get the year, 1-based month and day of one
            // mark.
            Date date = CommonUtils.parseDate(dateStr, "yyyy年MM月dd日");

            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTime(date);

            Calendar scheme = new Calendar();
            scheme.setYear(cal.get(java.util.Calendar.YEAR));
            scheme.setMonth(cal.get(java.util.Calendar.MONTH) + 1);
            scheme.setDay(cal.get(java.util.Calendar.DAY_OF_MONTH));

            schemeList.add(scheme);
        }

        // 设置所有日程标记
        calendarView.setSchemeDate(schemeList);

        // 处理跳转逻辑
        if (pendingDate != null) {
            // A pending target from refreshDataAndScroll is scrolled to and then cleared so later
            // refreshes don't scroll again.
            int year = pendingDate.get(java.util.Calendar.YEAR);
            int month = pendingDate.get(java.util.Calendar.MONTH) + 1;
            int day = pendingDate.get(java.util.Calendar.DAY_OF_MONTH);
            calendarView.scrollToCalendar(year, month, day);
            pendingDate = null;
        } else {
            // Without a target the current selection is run again so its header, list and to-dos
            // pick up the new data.
            onDateSelected(selectedDate, true);
        }
    }

    public void showLoadError() {
        BottomToast.showText(activity, "获取数据失败");
    }

    public final void refreshTodoList() {
        ArrayList<AgendaBean> newTodoList = new ArrayList<>();
        // Buckets: type 2 items go to infoTodos whatever their state; of the rest, state 1 counts
        // as finished and anything else as unfinished. Both state groups are sorted by
        // AgendaBean's natural ordering.
        if (allAgendas != null && allAgendas.size() != 0) {
            ArrayList<AgendaBean> list = new ArrayList<>();//未完成
            ArrayList<AgendaBean> infoTodos = new ArrayList<>();//信息
            ArrayList<AgendaBean> list1 = new ArrayList<>();//日历完成待办
            for (AgendaBean agendaBean : allAgendas) {
                if (agendaBean.getType() == 2) {
                    infoTodos.add(agendaBean);
                } else if (agendaBean.getState() == 1) {
                    list1.add(agendaBean);
                } else {
                    list.add(agendaBean);
                }
            }
            Collections.sort(list1);
            Collections.sort(list);
            boolean today = isToday(selectedDate);//判断是否为今天
            if (today) {//只有在今天的情况下才显示未完成待办和信息
                newTodoList.addAll(list);
                newTodoList.addAll(infoTodos);
            }

            // Finished items appear only when their finish time falls on the selected day.
            ArrayList<AgendaBean> todayColleted = new ArrayList<>();
            java.util.Calendar selectCalendar = java.util.Calendar.getInstance();
            // The window uses currentYear and currentMonth with the selected day number at local
            // midnight, and is in seconds: for day 10 it runs from day 10 at 00:00 to 86400
            // seconds later, end excluded.
            selectCalendar.set(currentYear, currentMonth - 1, selectedDate.getDay(), 0, 0, 0);
            selectCalendar.set(java.util.Calendar.MILLISECOND, 0);
            long today_zero = selectCalendar.getTimeInMillis() / 1000;
            long tomorrow_zero = today_zero + 3600 * 24;
            for (AgendaBean agendaBean : list1) {
                // finishTime is compared as seconds since the epoch.
                if (agendaBean.getFinishTime() >= today_zero && agendaBean.getFinishTime() < tomorrow_zero) {
                    todayColleted.add(agendaBean);
                }
            }
            newTodoList.addAll(todayColleted);

        }

        if (newTodoList.size() == 0) {//如果今日待办已经为空 则隐藏今日待办栏目和分隔线
            tv_todo_title.setVisibility(View.GONE);
            ll_todo_item_container.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
            return;
        } else {
            tv_todo_title.setVisibility(View.VISIBLE);
            ll_todo_item_container.setVisibility(View.VISIBLE);
            divider2.setVisibility(View.VISIBLE);
        }


        // Rows are rebuilt from scratch each time the section is shown.
        ll_todo_item_container.removeAllViews();
        // Tracks only the current row: it drops to false for a row whose state isn't 1 and is
        // reset to true at the end of each iteration, so it decides grey text and checked state
        // row by row.
        boolean allFinished = true;
        for (AgendaBean agendaBean : newTodoList) {//循环添加待办
            if (agendaBean.getState() != 1) {
                allFinished = false;
            }
            View view = (View) LayoutInflater.from(context).inflate(R.layout.calendar_item_to_do_list, null);
            SwipeMenuLayout longMenuLayout = (SwipeMenuLayout) view.findViewById(R.id.sml_calendar_list_item);
            longMenuLayout.setOnTouchListener(new SwipeTouchListener(longMenuLayout));

            GradientDrawable drawable = (GradientDrawable) view.findViewById(R.id.view_tips).getBackground();
            drawable.setColor(Color.parseColor("#ffff8082"));

            TextView textView4 = (TextView) view.findViewById(R.id.tv_todo_list_title); //主题

            textView4.setTextColor(Color.parseColor(allFinished ? "#CCCCCC" : "#ff333333"));

            if (agendaBean.getImportance() == 0) {//默认1 需求 用颜色显示 分级
                textView4.setText(formatTitle(agendaBean));
            } else {
                // Importance values index the name, background and text color arrays, so in this
                // branch they must stay within 1 to 3.
                String importanceName = importanceNames[agendaBean.getImportance()];
                String formatTitle = formatTitle(agendaBean);
                String concatImpoName = TextHelper.concatTwoStrings(formatTitle, importanceName);
                SpannableString spannableText = new SpannableString(concatImpoName);

                // The span covers only the importance label, from the end of the formatted title
                // to the end of the label; these offsets assume the joined string is the title
                // directly followed by the label.
                int start = formatTitle.length();
                int end = start + importanceName.length();
                int bgColor = Color.parseColor(ImportanceButtonStyler.importanceBgColors[agendaBean.getImportance()]);
                RoundBackgroundSpan2 corner = new RoundBackgroundSpan2(context, bgColor, Color.parseColor(ImportanceButtonStyler.importanceTextColors[agendaBean.getImportance()]), 6 * 6);
                spannableText.setSpan(corner, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                textView4.setText(spannableText);
            }


            ImageView iv_arrow = (ImageView) view.findViewById(R.id.iv_todo_list_arrow);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_todo_list);
            View view1 = (View) view.findViewById(R.id.tv_todo_delete_item);

            // Type 2 rows get a navigation arrow instead of a checkbox and a grey, disabled delete
            // button; other rows get a checkbox and a red delete button wired to
            // DeleteClickListener.
            if (agendaBean.getType() == 2) {
                iv_arrow.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.INVISIBLE);
                view1.setBackgroundColor(0xFFDCDCDC);
                view1.setEnabled(false);
                allFinished = true;
            } else {
                iv_arrow.setVisibility(View.GONE);
                checkBox.setChecked(allFinished);
                checkBox.setVisibility(View.VISIBLE);
                // The checkbox carries its row as tag and the row carries its AgendaBean, the
                // shape onTodoFinish reads back from a posted View.
                checkBox.setTag(view);
                checkBox.setOnClickListener(new AgendaCheckListener(context, agendaBean));
                view1.setEnabled(true);
                view1.setBackgroundColor(0xFFFF4B41);
                view1.setOnClickListener(new DeleteClickListener(activity, agendaBean));
                allFinished = true;
            }
            view.findViewById(R.id.rl_todo_item).setOnClickListener(new TodoClickListener(agendaBean, calendarView));
            view.setTag(agendaBean);
            ll_todo_item_container.addView(view);
        }
    }


    /**
     * Empty or null input shows the cached empty view and hides divider1; otherwise rows are added
     * unfinished first, then finished, each group sorted by AgendaBean's natural ordering.
     */
    public final void showAgendaList(List<AgendaBean> agendaBeanList) {
        ll_item_agnenda_container.removeAllViews();
        if (agendaBeanList != null && agendaBeanList.size() != 0) {
            divider1.setVisibility(View.VISIBLE);
            ArrayList<AgendaBean> unFinishedList = new ArrayList<>();
            ArrayList<AgendaBean> finishedList = new ArrayList<>();
            for (AgendaBean agendaBean : agendaBeanList) {
                if (agendaBean.isFinish()) {
                    finishedList.add(agendaBean);
                } else {
                    unFinishedList.add(agendaBean);
                }
            }
            // The given list is rewritten in place as unfinished items followed by finished ones;
            // when it is dayAgendas, the list stored in agendaMap changes with it.
            agendaBeanList.clear();
            agendaBeanList.addAll(unFinishedList);
            Collections.sort(unFinishedList);
            agendaBeanList.addAll(finishedList);
            Collections.sort(finishedList);

            for (AgendaBean agendaBean : unFinishedList) {
                addAgendaView(agendaBean);
            }
            for (AgendaBean agendaBean : finishedList) {
                addAgendaView(agendaBean);
            }
        } else {
            divider1.setVisibility(View.GONE);
            if (emptyView == null) {
                emptyView = LayoutInflater.from(activity).
                        inflate(R.layout.calendar_empty_calendar, null);
            }
            ll_item_agnenda_container.addView(emptyView);
        }
    }

    /**
     * Builds one agenda row: a time line, the title with an optional importance tag, the location,
     * a source label or icon, and for type 1 a completion checkbox and delete action; b, whether
     * the agenda is finished, selects lighter text colors.
     */
    public final void addAgendaView(final AgendaBean agendaBean) {
        ViewConfiguration conf = ViewConfiguration.get(context);
        touchSlop = conf.getScaledTouchSlop();
        boolean b = agendaBean.isFinish();
        View view = LayoutInflater.from(context).
                inflate(R.layout.calendar_item_calendar_list, null);
        SwipeMenuLayout longMenuLayout = (SwipeMenuLayout) view.findViewById(R.id.sml_calendar_list_item);
        longMenuLayout.setOnTouchListener(new SwipeTouchListener(longMenuLayout));

        TextView endTimeTextView = (TextView) view.findViewById(R.id.tv_end_time);
        endTimeTextView.setTextColor(
                CommonUtils.getColorCompat(b ? R.color.base_text_color_4 : R.color.base_text_color_3));
        // Multi-day case: an end time is set and daysBetween is positive. Both ends are shown as
        // dates, each with the year only when that end is outside the current year and with HH:mm
        // unless the agenda is full-day.
        if (!(agendaBean.getEndTime() == 0 || CommonUtils.daysBetween(agendaBean.getStartTime(), agendaBean.getEndTime()) <= 0)) {
            String timeFormatter;
            long startTime = agendaBean.getStartTime();
            long endTime = agendaBean.getEndTime();
            long sysTime = System.currentTimeMillis();
            // A timed agenda starting in the current year formats as "M月d日HH:mm", one from another
            // year as "yyyy年M月d日HH:mm".
            if (CommonUtils.isSameYear(startTime, sysTime)) {
                timeFormatter = agendaBean.isFullDay() ? "M月d日" : "M月d日HH:mm";
            } else {
                timeFormatter = agendaBean.isFullDay() ? "yyyy年M月d日" : "yyyy年M月d日HH:mm";
            }
            String fromString = CommonUtils.formatTimestamp(startTime, timeFormatter);
            timeFormatter = CommonUtils.isSameYear(sysTime, endTime) ? "M月d日" : "yyyy年M月d日";
            timeFormatter = agendaBean.isFullDay() ? timeFormatter : timeFormatter + "HH:mm";
            String endString = CommonUtils.formatTimestamp(agendaBean.getEndTime(), timeFormatter);
            endTimeTextView.setText(fromString + "-" + endString);
        } else {
            // Single-day case: full-day shows the all-day string; a timed agenda shows start and
            // end as "HH:mm-HH:mm", such as "09:00-10:30", or the start-from string built from the
            // start time when there is no end time.
            if (agendaBean.isFullDay()) {
                endTimeTextView.setText(R.string.calendar_all_day);
            } else {
                String fromTime = CommonUtils.formatTimestamp(agendaBean.getStartTime(), "HH:mm");
                String tillTime = application.getResources().getString(R.string.calendar_start_from, fromTime);
                endTimeTextView.setText(agendaBean.getEndTime() != 0 ? TextHelper.concatToBuilder(fromTime, "-")
                        .append(CommonUtils.formatTimestamp(agendaBean.getEndTime(), "HH:mm"))
                        .toString() : tillTime);
            }
        }

        TextView textView4 = (TextView) view.findViewById(R.id.tv_agenda_item_title);
        textView4.setTextColor(CommonUtils.getColorCompat(b ? R.color.base_text_color_4 : R.color.base_text_color_1));

        if (agendaBean.getImportance() == 0) {//默认1 需求 用颜色显示 分级
            textView4.setText(formatTitle(agendaBean));
        } else {
            String importanceName = importanceNames[agendaBean.getImportance()];
            String formatTitle = formatTitle(agendaBean);
            String concatImpoName = TextHelper.concatTwoStrings(formatTitle, importanceName);
            SpannableString spannableText = new SpannableString(concatImpoName);

            int start = formatTitle.length();
            int end = start + importanceName.length();
            int bgColor = Color.parseColor(ImportanceButtonStyler.importanceBgColors[agendaBean.getImportance()]);
            RoundBackgroundSpan2 corner = new RoundBackgroundSpan2(context, bgColor, Color.parseColor(ImportanceButtonStyler.importanceTextColors[agendaBean.getImportance()]), 6 * 6);
            spannableText.setSpan(corner, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView4.setText(spannableText);
        }
        String location = agendaBean.getLocation();
        // An empty or null location hides the field but keeps its space.
        if (TextUtils.isEmpty(location)) {
            view.findViewById(R.id.tv_agenda_item_location).setVisibility(View.INVISIBLE);
        } else {
            TextView locationTextView = (TextView) view.findViewById(R.id.tv_agenda_item_location);
            locationTextView.setTextColor(CommonUtils.getColorCompat(b ? R.color.base_text_color_4 : R.color.base_text_color_3));
            locationTextView.setText(location);
        }
        View iv_cake = (View) view.findViewById(R.id.iv_agenda_list_cake);
        TextView tv_from = (TextView) view.findViewById(R.id.tv_agenda_list_from);

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_agenda_list_finish);
        View deleteView = (View) view.findViewById(R.id.delete_item);
        if (agendaBean.getType() == 1) {//日历类型
            // With no end time the start time decides whether the agenda is overdue.
            long endT = agendaBean.getEndTime();
            if (endT == 0) {
                endT = agendaBean.getStartTime();
            }
            if (agendaBean.getState() != 1) {
                java.util.Calendar calendar1 = java.util.Calendar.getInstance();
                calendar1.setTimeInMillis(endT);
                java.util.Calendar calendar = java.util.Calendar.getInstance();
                // Overdue means unfinished with an end in an earlier year, or in the same year on
                // an earlier day of year: an end on day 40 against today on day 45 gets the
                // timeout color, while an end later today does not.
                boolean isLastEditTime = (calendar1.get(java.util.Calendar.YEAR) < calendar.get(java.util.Calendar.YEAR))//终止日期年份小于当前年份
                        || (calendar1.get(java.util.Calendar.YEAR) <= calendar.get(java.util.Calendar.YEAR) && //终止日期年份小于等于当前年份
                        calendar1.get(java.util.Calendar.DAY_OF_YEAR) < calendar.get(java.util.Calendar.DAY_OF_YEAR));//终止天数小于当前天数
                if (isLastEditTime) {
                    endTimeTextView.setTextColor(application.getResources().getColor(R.color.calendar_text_color_agenda_item_timeout));
                }
            }
            tv_from.setVisibility(View.GONE);
            iv_cake.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);

            checkBox.setChecked(b);
            checkBox.setOnClickListener(new AgendaCheckListener(activity, agendaBean));
            checkBox.setTag(view);

            view.setTag(agendaBean);

            deleteView.setEnabled(true);
            deleteView.setBackgroundColor(0xFFFF4B41);
            deleteView.setOnClickListener(new DeleteClickListener(activity, agendaBean));
        } else {
            // Other types keep a grey, disabled delete button with an empty click listener so taps
            // on it are consumed.
            deleteView.setEnabled(false);
            deleteView.setBackgroundColor(0xFFDCDCDC);
            //屏蔽子类点击事件
            deleteView.setOnClickListener(new ContinuousClickListener() {

                @Override
                public void onContinuousClick(View v) {
                }
            });

            checkBox.setVisibility(View.GONE);
            iv_cake.setVisibility(View.GONE);

            // Source label: type 0 shows the system-calendar string, type 2 its own sourceFrom
            // text, type 3 a cake icon with no label, and any other type a fixed unknown-source
            // text.
            switch (agendaBean.getType()) {
                case 0:
                    tv_from.setVisibility(View.VISIBLE);
                    tv_from.setText(application.getResources().getString(R.string.calendar_system_agenda));
                    break;
                case 2:
                    tv_from.setVisibility(View.VISIBLE);
                    tv_from.setText(agendaBean.getSourceFrom());
                    break;
                case 3:
                    tv_from.setVisibility(View.GONE);
                    iv_cake.setVisibility(View.VISIBLE);
                    break;
                default:
                    tv_from.setVisibility(View.VISIBLE);
                    tv_from.setText("未知来源");
                    break;

            }
        }
        // The row body opens the agenda through AgendaClickListener with the calendar view.
        view.findViewById(R.id.ll_item_agenda).setOnClickListener(new AgendaClickListener(activity, agendaBean, calendarView));
        ll_item_agnenda_container.addView(view);
    }


    /**
     * Compares the library Calendar with the device date field by field, with the month turned to
     * 1-based.
     */
    public final boolean isToday(Calendar calendar) {
        java.util.Calendar today = java.util.Calendar.getInstance();
        int year = today.get(java.util.Calendar.YEAR);
        int month = today.get(java.util.Calendar.MONTH) + 1;
        int day = today.get(java.util.Calendar.DATE);
        return year == calendar.getYear() && month == calendar.getMonth() && day == calendar.getDay();
    }


    /**
     * Builds a java.util.Calendar from the day, with the month turned back to 0-based, and asks
     * CommonUtils whether that instant lies in the current year.
     */
    public final boolean isInCurrentYear(Calendar calendar) {
        java.util.Calendar selectedCal = java.util.Calendar.getInstance();
        selectedCal.set(java.util.Calendar.YEAR, calendar.getYear());
        selectedCal.set(java.util.Calendar.MONTH, calendar.getMonth() - 1);
        selectedCal.set(java.util.Calendar.DATE, calendar.getDay());
        // Decides whether the year is left out of the date text.
        return CommonUtils.isInCurrentYear(selectedCal.getTimeInMillis());
    }

    /**
     * Titles over 24 characters keep only their first 24 plus an ellipsis, and every title ends
     * with two tabs that separate it from an importance label; a 30-character title keeps 24
     * characters then "…\t\t".
     */
    public final String formatTitle(AgendaBean agendaBean) {
        String titleString = agendaBean.getTitle();
        if (titleString.length() > 24) {
            StringBuilder sb = new StringBuilder();
            titleString = TextHelper.appendSubstringReturn(titleString, 0, 24, sb, "…\t\t");
        } else {
            titleString = TextHelper.concatTwoStrings(titleString, "\t\t");
        }
        return titleString;
    }

    /**
     * 设置日历样式
     */
    public final void applyCalendarSettings() {
        // Both preferences default to true when unset, so weeks start on Sunday and lunar dates
        // show.
        if (LocalPrefs.getLocalBoolean(activity, "sp_key_week_begin_with_sunday", true)) {
            calendarView.setWeekStarWithSun();
        } else {
            calendarView.setWeekStarWithMon();
        }
        calendarView.showLunar(LocalPrefs.getLocalBoolean(activity, "sp_key_show_chinese_calendar", true));
    }

    /**
     * 接收其他界面发送的事件
     */

    @Subscribe
    public void filterData(CalendarFilterBean calendarFilterBean) {
        // Stored even when null, so a null event also clears filtering for later day selections.
        filterBean = calendarFilterBean;
        if (calendarFilterBean != null) {
            if (calendarFilterBean.noFilter || calendarFilterBean.filterList == null) {
                showAgendaList(dayAgendas);
            } else {
                showAgendaList(filterByType(calendarFilterBean.filterList));
            }
        } else {
            showAgendaList(dayAgendas);
        }
    }

    /**
     * Runs when a CalendarSettingActivity instance is posted: reapplies week-start and lunar
     * settings, reloads the month and scrolls back to selectedDate.
     */
    @Subscribe
    public void getSettingEvent(CalendarSettingActivity activity) {
        applyCalendarSettings();
        refreshData("");
        calendarView.scrollToCalendar(selectedDate.getYear(), selectedDate.getMonth(), selectedDate.getDay());
    }

    /**
     * Expects the posted View to carry an AgendaBean tag; agenda type 0 triggers a full month
     * reload, other types only rebuild the to-do section.
     */
    @Subscribe
    public void onTodoFinish(View view) {
        AgendaBean agenda = (AgendaBean) view.getTag();
        if (agenda.getAgendaType() == 0) {
            refreshData("");
        } else {
            refreshTodoList();
        }
    }

    @Subscribe
    public void onLoadFinishTodoDone(List<AgendaBean> agendaBeanList) {
        todoItems = agendaBeanList;
        refreshTodoList();
    }


    /**
     * Receives any posted String, including the "refresh" event from DeleteClickListener, and
     * ignores its value; it clears agendaMap and reloads currentYear and currentMonth.
     */
    @Subscribe
    public void refreshData(/* just for show */String whose) {
        AppLogger.debug(TAG, "refresh data !");
        if (callback != null) {
            ((CalendarListFragmentCallback) callback).setPanelVisible(false);//日程重选隐藏删除
        }
        // 清空原始数据（不清空过滤后的数据）
        agendaMap.clear();
        // 重新加载
        ((CalendarListPresenter) presenter).loadAgendaList(currentYear, currentMonth);
    }

    /**
     * A start time of 0 falls back to now. When the target is in the selected year and month, the
     * month is reloaded and the target kept in pendingDate for updateSchemeDates; otherwise the
     * calendar only scrolls to it.
     */
    @Subscribe
    public void refreshDataAndScroll(AgendaBean agendaBean) {
        long timeInMillis = agendaBean.getStartTime() == 0 ?
                System.currentTimeMillis() : agendaBean.getStartTime();
        java.util.Calendar tarCal = java.util.Calendar.getInstance();
        tarCal.setTimeInMillis(timeInMillis);
        int tarYear = tarCal.get(java.util.Calendar.YEAR);
        int tarMon = tarCal.get(java.util.Calendar.MONTH) + 1;
        int tarDay = tarCal.get(java.util.Calendar.DAY_OF_MONTH);
        if (selectedDate.getYear() == tarYear && selectedDate.getMonth() == tarMon) {
            agendaMap.clear();
            ((CalendarListPresenter) presenter).loadAgendaList(currentYear, currentMonth);
            pendingDate = tarCal;
        } else {
            calendarView.scrollToCalendar(tarYear, tarMon, tarDay);
        }
    }

    /**
     * 切换月份
     *
     * @param year  年
     * @param month 月
     */

    @Override
    public void onMonthChange(int year, int month) {
        // The calendar's today is refreshed first if the date has rolled over. The map and pending
        // list are cleared before new loads so entries from the old month can't mix in, system
        // instances load only when calendar permissions are granted, and the year and month are
        // stored last.
        if (isCurrentDateStale()) {
            calendarView.updateCurrentDate();// 更新今天日期
        }
        // 清空原始数据
        agendaMap.clear();
        pendingAgendas.clear();
        // 加载日程列表
        ((CalendarListPresenter) presenter).loadAgendaList(year, month);
        // 加载系统日程
        if (PermissionUtils.hasPermissions(requireContext(), PERMISSIONS_CALENDAR)) {
            ((CalendarListPresenter) presenter).loadAgendaInstances(year, month);
        }
        currentYear = year;
        currentMonth = month;
    }

    /**
     * Scrolls to the posted date with its month turned to 1-based, first refreshing the calendar's
     * today when stale.
     */
    @Subscribe
    public void scrollTo(java.util.Calendar calendar) {
        if (isCurrentDateStale()) {
            calendarView.updateCurrentDate();// 更新今天日期
        }
        calendarView.scrollToCalendar(calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH) + 1, calendar.get(java.util.Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDestroy() {
        // Unregisters from the event bus before the base teardown.
        CommonUtils.unregisterSubscriber(this);
        super.onDestroy();
    }

    /**
     * Swipe监听器：滑动结束后把删除按钮的展开状态通知回调
     */
    public class SwipeTouchListener implements View.OnTouchListener {
        /**
         * Measures horizontal travel from down to up and always returns false, so SwipeMenuLayout
         * still handles the touch itself.
         */
        public SwipeMenuLayout longMenuLayout;
        public float downX;
        public float upX;

        public SwipeTouchListener(SwipeMenuLayout longMenuLayout) {
            this.longMenuLayout = longMenuLayout;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates keep the measurement steady while the row itself
                    // moves.
                    downX = event.getRawX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    upX = event.getRawX();

                    // Travel below touchSlop counts as a tap, so the panel state is left alone.
                    if (Math.abs(upX - downX) < touchSlop) {
                        return false;
                    }
                    // The 350 ms delay lets the swipe menu finish opening or closing before
                    // isMenuOpen is read and passed to the callback.
                    application.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((CalendarListFragmentCallback) getFragment().callback).setPanelVisible(longMenuLayout.isMenuOpen());
                        }
                    }, 350);
                    break;

            }
            return false;
        }

        private CalendarListFragment getFragment() {
            return CalendarListFragment.this;

        }
    }

    /**
     * Empty marker type; wherever it is used, the held object is cast to
     * CalendarListFragmentCallback.
     */
    public interface ListCallback {
    }

    /**
     * Deletes an agenda through CalendarDataManager and, on success, posts "refresh", which
     * refreshData receives.
     */
    public static class DeleteClickListener implements View.OnClickListener {
        public AgendaBean agendaBean;
        public Context context;

        public DeleteClickListener(Context context, AgendaBean agendaBean) {
            this.context = context;
            this.agendaBean = agendaBean;
        }

        @Override
        public void onClick(View v) {
            //日历日程和一次性事件 - 删除整个日程
            if (agendaBean.getAgendaType() == 1||agendaBean.getRepeats()==0) {
                // Calendar agendas (agendaType 1) and non-repeating ones are deleted whole; other
                // repeating ones lose only this occurrence through delOnce.
                CalendarDataManager.getInstance(context).delAgenda(agendaBean, new BaseHttpCallback() {
                    @Override
                    public void afterReq(Object object) {
                        // A null result counts as failure: a toast is shown and nothing is
                        // refreshed.
                        if ((BaseDataObject) object == null) {
                            BottomToast.showText(context, "删除失败");
                            return;
                        }
                        CommonUtils.postEvent("refresh");
                    }
                });
            } else {//直接点击删除周期事件的某一条
                CalendarDataManager.getInstance(context).delOnce(agendaBean, new BaseHttpCallback() {
                    @Override
                    public void afterReq(Object object) {
                        if ((Integer) object == null) {
                            BottomToast.showText(context, "删除失败");
                            return;
                        }
                        CommonUtils.postEvent("refresh");
                    }
                });
            }
        }
    }
}
