/*
 * Renders a calendar card made of a calendar widget, a date label and the list of one day's
 * events. Days that have events are marked on the widget. setData indexes the beans into
 * eventsByDate by yyyyMMdd key. getExpandContentView inflates the layout, marks event days, and
 * restores the week or month mode and the selected date saved in cardInfo. DateSelectedListener
 * sends each selection to showDayEvents. Heights and arrow offsets depend on the mode, and
 * expandability is recomputed after every row rebuild or mode toggle.
 */
package app.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prirarix.baselib.widget.calendarview.Calendar;
import com.prirarix.baselib.widget.calendarview.CalendarView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.CalendarCardItemBean;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.CardView.ExpandableCardContentView;

import app.text.TextHelper;
import app.notice.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CalendarCardView extends ExpandableCardContentView<CalendarCardItemBean> {
    /**
     * Shared with CalendarDataCallback. Bean days are epoch seconds multiplied by 1000 before
     * formatting, so keys follow the default time zone.
     */
    public static final SimpleDateFormat DATE_KEY_FORMAT = new SimpleDateFormat("yyyyMMdd");

    /**
     * Pixel heights per mode, default and expanded, read once from dimension resources.
     * getDefHeight scales the default ones.
     */
    public final int weekDefHeight;
    public final int weekExpHeight;
    public final int monthDefHeight;
    public final int monthExpHeight;
    public int weekArrowMarginTop;
    public int monthArrowMarginTop;

    /**
     * Events per day keyed by DATE_KEY_FORMAT. It is null until setData runs. Both setData and
     * CalendarDataCallback skip days whose event list is empty.
     */
    public HashMap<String, CalendarCardItemBean> eventsByDate;

    public TextView dateText;
    public LinearLayout eventContainer;

    public CalendarView calendarView;
    public ImageView leftArrow;
    public ImageView rightArrow;


    public CalendarCardView(@NonNull Context context) {
        super(context);
        weekDefHeight = getResources().getDimensionPixelSize(R.dimen.card_calendar_height_week_def);
        weekExpHeight = getResources().getDimensionPixelSize(R.dimen.card_calendar_height_week_exp);
        monthDefHeight = getResources().getDimensionPixelSize(R.dimen.card_calendar_height_month_def);
        monthExpHeight = getResources().getDimensionPixelSize(R.dimen.card_calendar_height_month_exp);
        weekArrowMarginTop = getResources().getDimensionPixelSize(R.dimen.calendar_arrow_margin_top_week);
        monthArrowMarginTop = getResources().getDimensionPixelSize(R.dimen.calendar_arrow_margin_top_month);
        cardStyle = 5;
        // The inherited messageContainer must use LinearLayout.LayoutParams because of this cast.
        // The 16dp margin is converted to pixels.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageContainer.getLayoutParams();
        layoutParams.setMarginStart(CommonUtils.dpToPx(context, 16.0F));
        messageContainer.setLayoutParams(layoutParams);
    }

    /**
     * Sets the date label, clears the previous rows, then adds one row per event, or a single
     * empty-state view. Both paths end with updateExpandable so the expand state follows the new
     * row count.
     */
    public static void showDayEvents(CalendarCardView card, Calendar calendar) {
        int year = calendar.getYear();
        int month = calendar.getMonth();
        int day = calendar.getDay();
        String text = year + "年" + month + "月" + day + "日";
        card.dateText.setText(text);
        if (card.eventContainer.getChildCount() != 0) {
            card.eventContainer.removeAllViews();
        }
        // Year, then two-digit month and two-digit day; month 3 and day 15 give a key ending in
        // 0315. This matches the DATE_KEY_FORMAT keys written by setData.
        text = year + (month < 10 ? TextHelper.concatStringInt("0", month) : TextHelper.concatIntString(month, "")) +
                (day < 10 ? TextHelper.concatStringInt("0", day) : TextHelper.concatIntString(day, ""));
        // A null map, a missing day or an empty event list shows the empty-state view. That gives
        // one child, so week mode stays not expandable.
        if (card.eventsByDate == null || !card.eventsByDate.containsKey(text)
                || card.eventsByDate.get(text).getEvents().size() == 0) {
            card.eventContainer.addView(card.getEmptyView()); // 本日无日程
            card.updateExpandable();
            return;
        }
        // The break fires once i exceeds cardStyle. With cardStyle 5, rows are added for i = 0 to
        // 5, so at most six rows appear.
        int i = 0;
        int size = card.cardStyle;
        String desc;
        for (CalendarCardItemBean.EventBean bean : card.eventsByDate.get(text).getEvents()) {
            if (i > size)
                break;
            View view = LayoutInflater.from(card.context2).inflate(R.layout.item_card_calendar, null);
            ImageView icon = view.findViewById(R.id.iv_calendar_icon);
            TextView title = view.findViewById(R.id.tv_calendar_title);
            TextView time = view.findViewById(R.id.tv_calendar_time);
            TextView des = view.findViewById(R.id.tv_calendar_des);
            // When scaled, icon size and margins are multiplied and rounded half up; 40 px at
            // scale 0.75 gives 30.5, then 30. Text sizes are scaled from their current pixel size.
            if (card.scale != 1.0f) { // 设置缩放
                card.leftArrow.getLayoutParams();
                RelativeLayout.LayoutParams iOSParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
                iOSParams.width = (int) (iOSParams.width * card.scale + 0.5);
                iOSParams.height = (int) (iOSParams.height * card.scale + 0.5);
                iOSParams.leftMargin = (int) (iOSParams.leftMargin * card.scale + 0.5);
                iOSParams.topMargin = (int) (iOSParams.topMargin * card.scale + 0.5);
                icon.requestLayout();
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, title.getTextSize() * card.scale);
                time.setTextSize(TypedValue.COMPLEX_UNIT_PX, time.getTextSize() * card.scale);
                des.setTextSize(TypedValue.COMPLEX_UNIT_PX, des.getTextSize() * card.scale);
            }

            if (!TextUtils.isEmpty(bean.getIcon())) {
                ImageLoaderUtils.displayImage2(icon, bean.getIcon(), ImageLoaderUtils.cardImgOptions, null);
            }
            title.setText(TextUtils.isEmpty(bean.getName()) ? "" : bean.getName());

            // The first desc entry becomes the time line and the second the description. Missing
            // or empty entries leave blank text.
            List<String> desList = bean.getDesc();
            String timeStr = "";
            desc = "";
            if (desList != null && desList.size() != 0) {
                if (desList.size() > 0) {
                    timeStr = TextUtils.isEmpty(desList.get(0)) ? "" : desList.get(0);
                }
                if (desList.size() > 1) {
                    desc = TextUtils.isEmpty(desList.get(1)) ? "" : desList.get(1);
                }
            }
            time.setText(timeStr);
            des.setText(desc);

            // Rows without a URL get no click listener.
            if (!TextUtils.isEmpty(bean.getUrl())) {
                view.setOnClickListener(new UrlClickListener(card.context2, bean.getUrl()));
            }
            card.eventContainer.addView(view);
            i++;
        }
        card.updateExpandable();
    }

    /**
     * Full-width placeholder (-1 is MATCH_PARENT) at the loading-view height, with 12dp text
     * multiplied by scale.
     */
    private TextView getEmptyView() {
        int height = context2.getResources().getDimensionPixelOffset(R.dimen.card_loading_view_height);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, height);
        TextView view = new TextView(context2);
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12 * scale);
        view.setTextColor(CommonUtils.getColorCompat(R.color.base_text_color_3));
        view.setText(R.string.calendar_no_agenda);
        return view;
    }

    /**
     * 判断是否可以展开，并通知监听
     */
    public final void updateExpandable() {
        // Month view is always expandable. Week view is expandable only with more than two rows,
        // so the empty-state view alone never makes it expandable.
        boolean isExpandable = calendarView.isMonthViewMode() || eventContainer.getChildCount() > 2;
        setExpandable(isExpandable);
        // The listener may be null. When set, it gets the same flag that was passed to
        // setExpandable.
        if (expandListener != null) {
            expandListener.onExpandChanged(isExpandable);
        }
    }

    @Override
    public int getHorMargin() {
        return 0;
    }

    public int getDefHeight() {
        // Scaled with half-up rounding; 200 px at scale 0.8 gives 160.5, then 160.
        int height = cardInfo.isMonthViewMode() ? monthDefHeight : weekDefHeight;
        int res = (int) (height * scale + 0.5);
        return res;
    }

    public int getExpHeight() {
        return cardInfo.isMonthViewMode() ? monthExpHeight : weekExpHeight;
    }

    @Override
    @NonNull
    public View getExpandContentView() {
        // The arrows and eventContainer are assigned before toggleWeekOrMonth can run below. That
        // method moves the arrows and calls updateExpandable, which reads eventContainer.
        View view = LayoutInflater.from(context2).inflate(R.layout.card_calendar_layout, null);
        calendarView = view.findViewById(R.id.calendarView);
        calendarView.setScale(scale);

        /* 日历变化listener */
        calendarView.setOnMonthChangeListener(new MonthChangeListener(this));

        /* 日历点击listener */
        calendarView.setOnDateSelectedListener(new DateSelectedListener(this));
        // 左右箭头
        leftArrow = view.findViewById(R.id.iv_card_left_arrow);
        rightArrow = view.findViewById(R.id.iv_card_right_arrow);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        // 周月切换
        boolean curIsMonth = calendarView.getViewMode() == 1; // 当前mode
        // 日期
        dateText = view.findViewById(R.id.tv_card_calendar_date);
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateText.getTextSize() * scale);
        // 日程容器
        eventContainer = view.findViewById(R.id.ll_card_calendar_item_content);
        // 更新日历上的标记
        ArrayList<Calendar> calendarList = new ArrayList<>();
        // Converts each day with events from epoch seconds to milliseconds and splits it into
        // year, month and day. Calendar.MONTH counts from zero, so one is added.
        for (CalendarCardItemBean bean : dataList) {
            if (bean.getEvents() == null || bean.getEvents().size() <= 0) {
                continue;
            }
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTimeInMillis(bean.getDay() * 1000L);
            int y = calendar.get(java.util.Calendar.YEAR);
            int m = calendar.get(java.util.Calendar.MONTH) + 1;
            int d = calendar.get(java.util.Calendar.DAY_OF_MONTH);
            Calendar schemeCalendar = new Calendar();
            schemeCalendar.setYear(y);
            schemeCalendar.setMonth(m);
            schemeCalendar.setDay(d);
            calendarList.add(schemeCalendar);
        }
        calendarView.setSchemeDate(calendarList); // 更新日历标记
        // One toggle aligns the freshly inflated widget with the saved mode, and it also sets that
        // mode's arrow margins.
        if (cardInfo.isMonthViewMode() != curIsMonth) {
            toggleWeekOrMonth();
        }
        // The saved selection is restored only at scale 1.0.
        if (cardInfo.getSelectDate() != null && scale == 1.0f) {
            Calendar selectedDate = cardInfo.getSelectDate();
            calendarView.scrollToCalendar(selectedDate.getYear(), selectedDate.getMonth(), selectedDate.getDay());
        }
        return view;
    }

    public void updateHeight() {
        // getLayoutParams must be non-null here, so the view needs layout params before this is
        // called.
        int height = appBean.isExpand() ? getExpHeight() : getDefHeight();
        getLayoutParams().height = height;
        requestLayout();
    }

    public boolean toggleWeekOrMonth() {
        // Returns true when the widget is now in month mode. Both arrows move to that mode's
        // scaled top margin, then expandability is rechecked because month mode is always
        // expandable.
        boolean isToMonthMode = calendarView.toggleWeekOrMonth();
        int arrowMarginTop = isToMonthMode ? monthArrowMarginTop : weekArrowMarginTop;

        RelativeLayout.LayoutParams leftLayout = (RelativeLayout.LayoutParams) leftArrow.getLayoutParams();
        leftLayout.topMargin = (int) (arrowMarginTop * scale + 0.5);
        leftArrow.requestLayout();

        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightArrow.getLayoutParams();
        rightParams.topMargin = (int) (arrowMarginTop * scale + 0.5);
        rightArrow.requestLayout();

        updateExpandable();
        return isToMonthMode;
    }

    @Override
    public void onClick(View v) {
        // Arrow clicks page the calendar back or forward. Any other view goes to the base card's
        // handling.
        int id = v.getId();
        if (id == R.id.iv_card_left_arrow) {
            calendarView.scrollToPre();
        } else if (id == R.id.iv_card_right_arrow) {
            calendarView.scrollToNext();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void setData(List<CalendarCardItemBean> dataList) {
        // Rebuilt from scratch on each call. A later bean with the same day key replaces an
        // earlier one, and the map is complete before super.setData gets the list.
        eventsByDate = new HashMap<>();
        for (CalendarCardItemBean bean : dataList) {
            if (bean.getEvents() == null || bean.getEvents().size() <= 0) { // 如果事件为空的日期就不加到map中
                continue;
            }
            Date currDate = new Date(bean.getDay() * 1000L);
            String dataKey = DATE_KEY_FORMAT.format(currDate);
            eventsByDate.put(dataKey, bean);
        }
        super.setData(dataList);
    }

}
