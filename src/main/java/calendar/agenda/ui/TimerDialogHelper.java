/*
 * Shows a time picker in one reused dialog and hands the picked value to a callback. A
 * CalendarTimePickerView writes each change into selectedValue, which confirm reads after asking
 * the picker to notify its current time; cancel only closes. The TimerDialog lives in static
 * fields and is rebuilt only for a different context. A dialog that is already showing is left as
 * it is, so the new view is attached only when the dialog was hidden.
 */
package calendar.agenda.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.baselib.widget.timeselector.CalendarTimePickerView;
import com.prirarix.baselib.widget.timeselector.TimePickerView;
import com.prirarix.calendar.R;

import app.listener.ContinuousClickListener;

import java.util.Calendar;

public class TimerDialogHelper {

    /**
     * Created lazily by getInstance with a check both outside and inside the lock, so one helper
     * is shared and selectedValue persists between dialogs.
     */
    public static TimerDialogHelper instance;
    /**
     * Last item reported by the picker's change listener and read by the confirm button; it is not
     * reset between dialogs.
     */
    public String selectedValue;

    public static TimerDialogHelper getInstance() {
        if (instance == null) {
            synchronized (TimerDialogHelper.class) {
                if (instance == null)
                    instance = new TimerDialogHelper();
            }
        }
        return instance;
    }

    /**
     * 展示时间选择Dialog
     *
     * @param title            用于显示title
     * @param callback         回调函数
     */
    public void showTimerDialog(Context context, String title, boolean isFullDayTime, long minuteWheelStep, final TimePickerView.OnTimeSelectListener callback){
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.calendar_agenda_timer_dialog_layout, null);
        View tv_today = view.findViewById(R.id.tv_today);
        LinearLayout timerContainer = (LinearLayout) view.findViewById(R.id.timer_container);
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        if (!TextUtils.isEmpty(title))
            tvTitle.setText(title);

        final Dialog dialog;
        View btnCancel = view.findViewById(R.id.btn_cancel);
        View btnConfirm = view.findViewById(R.id.btn_confirm);

        final CalendarTimePickerView timerView = new CalendarTimePickerView(context, isFullDayTime, minuteWheelStep, new CalendarTimePickerView.OnTimeChangeListener() {
            @Override
            public void change(String item, String content) {
                TimerDialogHelper.this.selectedValue = item;
            }
        });
        // Clears any earlier picker so the container holds only this one.
        timerContainer.removeAllViews();

        timerContainer.addView(timerView);

        // Reuses the cached dialog for the same context; a new context, or no cached dialog yet,
        // builds a fresh one bound to that context.
        if (context != TimerDialog.appContext || TimerDialog.instance == null) {
            TimerDialog.appContext = context;
            TimerDialog.instance = new TimerDialog(context);
        }

        dialog = TimerDialog.instance;
        // Not cancelable, so the dialog is closed through its buttons rather than by the back key
        // or an outside touch.
        dialog.setCancelable(false);


        btnCancel.setOnClickListener(new ContinuousClickListener(500) {
            @Override
            public void onContinuousClick(View v) {
                dialog.dismiss();
            }
        });

        btnConfirm.setOnClickListener(new ContinuousClickListener(500) {
            @Override
            public void onContinuousClick(View v) {
                // Called before the callback reads selectedValue, so any value the picker reports
                // through the change listener here reaches the callback.
                timerView.notifyTimeChanged();
                callback.handle(selectedValue);
                dialog.dismiss();
            }
        });

        // 视图跳转到当前天
        tv_today.setOnClickListener(new ContinuousClickListener(500) {
            @Override
            public void onContinuousClick(View v) {
                Calendar today = Calendar.getInstance();
                timerView.yearWheel.setSelected(timerView.yearIndexOf(today.get(Calendar.YEAR)));
                String date = timerView.dateFormat.format(today.getTimeInMillis());
                // The date wheel is searched for today's text in the picker's own dateFormat; if
                // today is not among its items the index is -1.
                int index = timerView.dateWheel.items.indexOf(date);
                timerView.dateWheel.setSelected(index);
                timerView.calendar.set(Calendar.YEAR, today.get(Calendar.YEAR));
                // Month and day are read from character positions 5–6 and 8–9, so the picker's
                // dateFormat must put a two-digit month and day there; the month is made 0-based
                // for Calendar.
                timerView.calendar.set(Calendar.MONTH, Integer.parseInt(date.substring(5, 7)) - 1);
                timerView.calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date.substring(8, 10)));
            }
        });

        if (dialog.isShowing())
            return;

        dialog.show();
        dialog.setContentView(view);
    }


    public static class TimerDialog extends Dialog {
        public static TimerDialog instance;
        public static Context appContext;

        public TimerDialog(Context context) {
            super(context, R.style.calendar_remind_dialog);
        }
    }

}
