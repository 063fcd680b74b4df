/*
 * Shows a full-screen bottom popup with year, month and day wheels as soon as it is constructed,
 * preset to the given date. Wheel indexes map to values by fixed offsets: the year index is the
 * year minus 1920, and the month and day indexes are the value minus 1. A shared
 * WheelChangeListener writes the selection back into year, month and day and resizes the day wheel
 * to the chosen month, and DatePickerConfirmListener reads those fields when OK is pressed. The
 * constructor does not set listener, so it must be assigned afterwards to receive the result.
 */
package app.notice.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import app.text.TextHelper;
import app.core.main.base.widget.wheel.adapter.NumericWheelAdapter;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.widget.spinnerwheel.WheelVerticalView;

import java.util.Calendar;
import java.util.Date;

/**
 * Description  :  选择日期工具类
 */
@SuppressWarnings("deprecation")
public class DatePickerPopup {
    public WheelVerticalView yearWheel;
    public WheelVerticalView monthWheel;
    public WheelVerticalView dayWheel;
    public NumericWheelAdapter yearAdapter;
    public NumericWheelAdapter monthAdapter;
    public NumericWheelAdapter dayAdapter;

    public Activity activity;
    public View contentView;
    public PopupWindow popupWindow;

    /**
     * Current selection as calendar values, with month and day starting at 1; WheelChangeListener
     * keeps these in step with the wheels.
     */
    public int year;
    public int month;
    public int day;
    public int currentYear;

    public Button okButton;
    /**
     * May stay null, in which case OK only dismisses the popup.
     */
    public DateSelectListener listener;

    public DatePickerPopup(Activity activity, int year, int month, int day) {

        this.day = day;
        this.month = month;
        this.year = year;

//		日期的范围，1920 ~ 当前年
        int YEAR_FROM = 1920;

        this.activity = activity;
        contentView = LayoutInflater.from(activity).inflate(
                R.layout.wheel_date_picker, null);

        popupWindow = new PopupWindow(contentView,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        TextHelper.setPopupBackgroundColor(0x8c000000, popupWindow);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The outside-touch flag is set just above, so any tap on the full-screen content that no
        // child consumes closes the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isOutsideTouchable()) {
                    popupWindow.dismiss();
                }
            }
        });
        // 在底部显示
        popupWindow.showAtLocation(activity.getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
        popupWindow.update();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Assigns both the field and the local that serves as the year adapter's upper bound.
        int currentYear = this.currentYear = calendar.get(Calendar.YEAR);


        // Years run from 1920 to the current year; each label pattern is a zero-padded number
        // followed by the localized unit text.
        yearAdapter = new NumericWheelAdapter(activity, YEAR_FROM, currentYear, TextHelper.newStringBuilder("%04d").append(activity.getString(R.string.year)).toString());
        // The day wheel starts with 31 entries whatever the month; WheelChangeListener lowers its
        // maximum only after a year or month change.
        dayAdapter = new NumericWheelAdapter(activity, 1, 31, TextHelper.newStringBuilder("%02d").append(activity.getString(R.string.days)).toString());
        monthAdapter = new NumericWheelAdapter(activity, 1, 12, TextHelper.newStringBuilder("%02d").append(activity.getString(R.string.month)).toString());


        yearWheel = (WheelVerticalView) contentView.findViewById(R.id.year);
        monthWheel = (WheelVerticalView) contentView.findViewById(R.id.month);
        dayWheel = (WheelVerticalView) contentView.findViewById(R.id.day);

        yearWheel.setSelectionDivider(activity.getResources().getDrawable(R.drawable.divider_hor));
        monthWheel.setSelectionDivider(activity.getResources().getDrawable(R.drawable.divider_hor));
        dayWheel.setSelectionDivider(activity.getResources().getDrawable(R.drawable.divider_hor));

        yearWheel.setViewAdapter(yearAdapter);
        monthWheel.setViewAdapter(monthAdapter);
        dayWheel.setViewAdapter(dayAdapter);

        // Day and month wrap around; the year wheel does not.
        dayWheel.setCyclic(true);
        monthWheel.setCyclic(true);

        // A year outside 1920 to the current year maps to an index outside the year adapter's
        // range.
        yearWheel.setCurrentItem(this.year - YEAR_FROM);
        monthWheel.setCurrentItem(this.month - 1);
        dayWheel.setCurrentItem(this.day - 1);

        okButton = (Button) contentView.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new DatePickerConfirmListener(this));

        // One listener serves all three wheels and tells the day wheel apart by its view id.
        WheelChangeListener listener = new WheelChangeListener(this);
        yearWheel.changingListeners.add(listener);
        monthWheel.changingListeners.add(listener);
        dayWheel.changingListeners.add(listener);
    }


    public interface DateSelectListener {
        /**
         * 选中的日期，格式为 年-月-日
         */
        void onDateSelected(String date);
    }
}
