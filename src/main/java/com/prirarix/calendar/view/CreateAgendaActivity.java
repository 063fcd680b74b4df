/*
 * Screen for creating a calendar agenda or editing one passed in through the Intent. The current
 * range lives in incalendarInfoomDate and endTime, where 0 means unset and both 0 makes
 * buildAgenda mark the item as a to-do. setTimeRange updates those fields, the date texts, the
 * save button and the default reminder, and is called from title parsing, the full-day switch, the
 * clear button and fillFromAgenda. Option pickers return through onActivityResult, and saving
 * validates a fresh AgendaBean before showing a choice dialog (editing) or adding it on an io
 * thread. isEditing is assigned only in createRightView, so onCreate's editing branch depends on
 * that having run first.
 */
package com.prirarix.calendar.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.prirarix.baselib.permission.PermissionActivity;
import com.prirarix.baselib.view.TitleBarActivity;
import com.prirarix.baselib.widget.SettingSwitch;
import com.prirarix.calendar.R;
import com.prirarix.calendar.model.AgendaBean;
import com.prirarix.calendar.model.AgendaOptHelper;
import com.time.nlp.TimeNormalizer;

import app.listener.ContinuousClickListener;
import app.page.MvpPresenter;
import app.platform.base.permission.PermissionUtils;
import app.util2.DensityUtils;
import app.util2.LanguageManager;
import app.widget.BottomToast;
import app.widget.CenterAlertDialog;
import app.core.base.widget.ListDialog;
import app.calendar.listener.AddOverTimeClickListener;
import app.calendar.listener.AddStartTimeClickListener;
import app.calendar.listener.AgendaCheckedChangeListener;
import app.calendar.listener.AgendaTimeSelectListener;
import app.calendar.listener.CloseAgendaListener;
import app.calendar.listener.DeleteAgendaListener;
import app.calendar.listener.DeleteAgendaOrSeriesListener;
import app.calendar.listener.DeleteOccurrenceClickListener;
import app.calendar.listener.DeleteOnceListener;
import app.calendar.listener.SaveAgendaClickListener;
import app.calendar.listener.SaveAgendaListener;
import calendar.agenda.presenter.AddAgendaSource;
import calendar.agenda.presenter.CreateAgendaConsumer;
import calendar.agenda.presenter.CreateAgendaPresenter;
import calendar.agenda.ui.CalendarDateUtils;
import calendar.agenda.ui.ImportanceButtonStyler;
import calendar.agenda.ui.TimerDialogHelper;
import app.notice.util.CommonUtils;
import app.nlp.time.TimeSlot;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 新建日程页面
 */
@Route(path = "/app/calendar/createAgenda")
public class CreateAgendaActivity extends TitleBarActivity {
    public static final String TAG = CreateAgendaActivity.class.getSimpleName();

    // 重复周期(日)
    public static final int[] REPEAT_DAYS = {0, 1, 7, 14, 28, 365};
    /**
     * Shared handler for the voice, image, detail-expand, repeat, type, remind and clear-time
     * views, all registered in onCreate; clicks arrive through onContinuousClick.
     */
    public View.OnClickListener clickListener = new ContinuousClickListener() {
        @Override
        public void onContinuousClick(View view) {
            int viewId = view.getId();

            // 图片导入
            if (viewId == R.id.iv_agenda_img_input) {
                // Without camera permission it asks for it and, once granted, sends the same view
                // back through clickListener so the whole handler runs again; the return stops the
                // image page opening without permission.
                String[] permissions = new String[]{Manifest.permission.CAMERA};
                if (!PermissionUtils.hasPermissions(CreateAgendaActivity.this, permissions)) {
                    requestPermission(permissions, new PermissionActivity.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            CreateAgendaActivity.this.clickListener.onClick(view);
                        }
                    });
                    return;
                }
            }
            // 语音导入
            if (viewId == R.id.iv_agenda_voice_input) {
                // Opened for result with request code 1114; onActivityResult finishes this screen
                // when that page returns RESULT_OK with no data.
                ARouter.getInstance().build("/app/calendar/voice").navigation(CreateAgendaActivity.this, 1114);
            } else if (viewId == R.id.iv_agenda_img_input) {
                ARouter.getInstance().build("/app/calendar/image").withString("outputFilePath", CommonUtils.getPicFile(getApplication()).getAbsolutePath()).withString("contentType", "general").navigation();
            } else if (viewId == R.id.tv_agenda_detail_expand) {
                detailExpandView.setVisibility(View.GONE);
                detailLayout.setVisibility(View.VISIBLE);
            } else if (viewId == R.id.rl_agenda_repeat) {
                // With no start and no end the item is a to-do, so a repeat cannot be chosen and
                // only a toast appears.
                if (incalendarInfoomDate == 0 && endTime == 0) {
                    BottomToast.showText(baseApp, getString(R.string.calendar_to_do_cannot_be_set));
                } else {
                    // Picker kind 0 is the repeat list; its answer comes back under 1110 and goes
                    // to setRepeatIndex.
                    openOptionPicker(CreateAgendaActivity.this, 0, repeatIndex, 1110);
                }
            } else if (viewId == R.id.rl_agenda_type) {
                openOptionPicker(CreateAgendaActivity.this, 2, typeIndex, 1113);
            } else if (viewId == R.id.rl_agenda_remind) {
                // A to-do (no times) uses picker kind 3 and code 1112, whose result can carry a
                // custom reminder time; a timed agenda uses kind 1 and code 1111.
                int isFor = (incalendarInfoomDate == 0 && endTime == 0) ? 3 : 1;
                int requestCode = (incalendarInfoomDate == 0 && endTime == 0) ? 1112 : 1111;
                openOptionPicker(CreateAgendaActivity.this, isFor, remindIndex, requestCode);
            } else if (viewId == R.id.btn_clear_time) {
                // setTimeRange(0, 0) already shows the hints and sets remind to 0; the following
                // lines still reset the flag, repeat and remind explicitly.
                setTimeRange(0, 0);
                timeAutoFilled = false;
                setRepeatIndex(0);
                setRemindIndex(0);
                clearTimeView.setEnabled(false);
            }
        }
    };

    /**
     * Filled from the "key_calender_content" extra; null when nothing is passed, and replaced by
     * onNewIntent when a new intent carries content.
     */
    @Autowired(name = "key_calender_content")
    public AgendaBean agenda;
    /**
     * The value 110 switches the screen to editing in createRightView.
     */
    @Autowired(name = "key_calender_is4")
    public int mode;
    /**
     * Fallback start time for the time dialog in pickDateTime while no start is chosen.
     */
    @Autowired(name = "key_calender_start_time")
    public long selectedTime;

    public EditText titleEdit;
    public SettingSwitch fullDaySwitch;
    public TextView startDateText;
    public TextView startTimeText;
    public TextView endDateText;
    public TextView endTimeText;
    public TextView typeText;
    public TextView repeatText;
    public TextView remindText;
    public TextView remarkText;
    public View detailExpandView;
    public View detailLayout;
    public EditText locationEdit;
    public RadioGroup importanceGroup;
    public Button deleteButton;
    public TextView saveView;
    public Dialog exitDialog;
    public TextView clearTimeView;
    public boolean isEditing;
    /**
     * Clock time remembered for a non-full-day range; switchListener copies its hour, minute and
     * second onto the chosen date when full-day is turned off.
     */
    public long pickedStartTime;
    public long pickedEndTime;

    // not auto parse if this flag is true
    public boolean suppressParse;
    /**
     * When true, setTimeRange keeps the current reminder instead of applying its default; a picked
     * reminder or editing mode set it.
     */
    public boolean timeAutoFilled;
    /**
     * Start of the range in milliseconds, 0 when unset; together with endTime 0 it marks the item
     * as a to-do.
     */
    public long incalendarInfoomDate;
    public int importance;
    // 默认闹钟
    public int remindIndex = 2;
    // 默认类型
    public int typeIndex = 1;
    /**
     * Index into REPEAT_DAYS and the repeat string array; setRepeatIndex keeps it within 0..5.
     */
    public int repeatIndex;
    public long endTime;
    /**
     * Absolute reminder time for a to-do in milliseconds; 0 means the preset reminder text is
     * used.
     */
    public long customRemind;

    /**
     * Opens the time dialog with a starting value: for the start, the current start or else
     * selectedTime; for the end, the current end or else that start value plus 3600000 ms.
     * Example: nothing set and selectedTime T gives an end dialog at T + 1 h.
     */
    public static void pickDateTime(final CreateAgendaActivity activity, int stringRes) {
        String taitle = activity.getResources().getString(stringRes);

        boolean isStartTime = false;

        // Only the start-title string marks a start pick; any other string is treated as picking
        // the end.
        if (stringRes == R.string.calendar_title_add_start_time) {
            isStartTime = true;
        }
        TimerDialogHelper.getInstance().showTimerDialog(activity.context, taitle, activity.fullDaySwitch.isChecked(), isStartTime ? (activity.incalendarInfoomDate == 0 ? activity.selectedTime : activity.incalendarInfoomDate) : (activity.endTime == 0 ? (activity.incalendarInfoomDate == 0 ? activity.selectedTime : activity.incalendarInfoomDate) + 3600000L : activity.endTime), new AgendaTimeSelectListener(activity, isStartTime));
    }

    /**
     * Back button: while editing it compares the form with the loaded agenda and asks before
     * discarding changes.
     */
    @Override
    public View createLeftView() {
        View leftView = generateDefaultLeftView();
        leftView.setOnClickListener(new ContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                boolean isModify = false;
                if (isEditing) {
                    if (agenda != null) {
                        // A new bean is built from the form and compared field by field; any
                        // single difference counts as a change.
                        AgendaBean agenda2 = buildAgenda();
                        if (!agenda.getTitle().equals(agenda2.getTitle()) || !agenda.getLocation().equals(agenda2.getLocation()) || agenda.isFullDay() != agenda2.isFullDay() || agenda.getRepeats() != agenda2.getRepeats() || agenda.getRemind() != agenda2.getRemind() || agenda.getImportance() != agenda2.getImportance() || !agenda.getRemark().equals(agenda2.getRemark()) || agenda.getAgendaType() != agenda2.getAgendaType() || agenda.getStartTime() != agenda2.getStartTime() || agenda.getEndTime() != agenda2.getEndTime() || agenda.getCustomRemind() != agenda2.getCustomRemind()) {
                            isModify = true;
                        } else {
                            isModify = false;
                        }
                    } else {
                        // Editing with no loaded agenda is always treated as changed.
                        isModify = true;
                    }
                }

                if (isEditing && isModify) {
                    // The dialog is built once and reused; its cancel button only dismisses it,
                    // while confirm dismisses and finishes the screen.
                    if (exitDialog == null) {
                        String tips = context.getString(R.string.permission_tips);
                        String msg = context.getString(R.string.calendar_edit_cancel_wording);
                        String cancelText = context.getString(R.string.cancel);
                        String confirmText = context.getString(R.string.confirm);
                        exitDialog = new CenterAlertDialog(context, tips, null, msg, cancelText, confirmText, false, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                exitDialog.cancel();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                exitDialog.cancel();
                                CreateAgendaActivity.this.finish();
                            }
                        });
                    }
                    exitDialog.show();
                } else {
                    // New agendas and unchanged edits leave the screen without a prompt.
                    CreateAgendaActivity.this.finish();
                }
            }
        });
        return leftView;
    }

    @Override
    public View createRightView() {
        // The only assignment of isEditing; mode 110 means editing.
        isEditing = (mode == 110);
        saveView = generateTextRightView(getResources().getString(R.string.calendar_save));
        saveView.setOnClickListener(saveClickListener);
        return saveView;
    }

    public View.OnClickListener saveClickListener = new ContinuousClickListener() {
        @Override
        public void onContinuousClick(View v) {
            // Nothing happens when checkNetworkAvailable reports false.
            if (!CommonUtils.checkNetworkAvailable(baseApp)) {
                return;
            }
            if (isEditing) {
                AgendaBean agenda = buildAgenda();
                if (!validateAgenda(agenda)) {
                    return;
                }
                // The loaded agenda does not repeat, so only save or abort is offered.
                if (CreateAgendaActivity.this.agenda.getRepeats() == 0) {
                    ArrayList<String> items = new ArrayList<String>();
                    ArrayList<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
                    items.add(getResources().getString(R.string.calendar_save_the_change));
                    items.add(getResources().getString(R.string.calendar_abort_the_change));
                    listeners.add(new SaveAgendaClickListener(CreateAgendaActivity.this));
                    listeners.add(new CloseAgendaListener(CreateAgendaActivity.this));
                    new ListDialog(CreateAgendaActivity.this, "", items, listeners);
                } else {
                    ArrayList<String> items = new ArrayList<String>();
                    ArrayList<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
                    // Saving just this occurrence is offered only while the repeat option is
                    // unchanged. Example: loaded repeats 2 and repeatIndex now 3 lists save-all
                    // and abort only.
                    if (CreateAgendaActivity.this.agenda.getRepeats() == repeatIndex) {
                        items.add(getString(R.string.calendar_save_only_the_agenda));
                        listeners.add(new DeleteOccurrenceClickListener(CreateAgendaActivity.this));
                    }
                    items.add(getString(R.string.calendar_save_all_the_agenda));
                    listeners.add(new SaveAgendaListener(CreateAgendaActivity.this));
                    items.add(getResources().getString(R.string.calendar_abort_the_change));
                    listeners.add(new CloseAgendaListener(CreateAgendaActivity.this));
                    String msg = getString(R.string.calendar_agenda_is_repetitive);
                    new ListDialog(CreateAgendaActivity.this, msg, items, listeners);
                }
            } else {
                AgendaBean agenda = buildAgenda();
                if (!validateAgenda(agenda)) {
                    return;
                }
                CreateAgendaPresenter presenter = (CreateAgendaPresenter) mPresenter;
                // For a new agenda, the presenter adjusts it before AddAgendaSource runs on the io
                // scheduler and CreateAgendaConsumer gets its result on the main thread.
                presenter.truncateToDay(agenda);
                AddAgendaSource source = new AddAgendaSource(presenter, agenda);

                new ObservableCreate<>(source).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CreateAgendaConsumer(presenter));
            }
        }
    };

    /**
     * Sends the full-day state, picker kind, current selection and custom reminder time; the
     * picked index returns as "current_select" under the given request code.
     */
    public static void openOptionPicker(CreateAgendaActivity context, int isFor, int currentSelect, int code) {
        ARouter.getInstance().build("/app/calendar/createAgenda/agendaOpt").withBoolean("full_day", context.fullDaySwitch.isChecked()).withInt("is_for", isFor).withInt("current_select", currentSelect).withLong("custom_time", context.customRemind).navigation(context, code);
    }

    /**
     * Checks run in order and the first failing one shows a toast and returns false: title
     * required, end without start rejected, start after end rejected (equal times pass), then the
     * repeat span check.
     */
    public final boolean validateAgenda(AgendaBean agendaBean) {
        boolean isValid = false;

        if (TextUtils.isEmpty(agendaBean.getTitle())) {
            BottomToast.showText(context, "标题不能为空");
        } else if (agendaBean.getStartTime() == 0 && agendaBean.getEndTime() != 0) {
            BottomToast.showText(context, R.string.calendar_select_the_start_time);
        } else if (agendaBean.getStartTime() != 0 && agendaBean.getEndTime() != 0 && agendaBean.getStartTime() > agendaBean.getEndTime()) {
            BottomToast.showText(context, R.string.calendar_start_time_shall_be_earlier_than_the_end_time);
        } else {
            // check for too long repeated agenda
            int daysBetween = CommonUtils.daysBetween(agendaBean.getStartTime(), agendaBean.getEndTime());
            // The array lookup runs before the repeats == 0 test, so repeats must be in 0..5. The
            // span must be shorter than the period: weekly (index 2, 7 days) passes a 6-day span
            // and fails a 7-day one.
            int maxDayToRepeat = REPEAT_DAYS[agendaBean.getRepeats()];
            if (agendaBean.getRepeats() == 0 || daysBetween < maxDayToRepeat) {
                isValid = true;
            } else {
                BottomToast.showText(context, getString(R.string.calendar_repeat_is_too_long_please_reset));
            }
        }

        return isValid;
    }

    /**
     * fill all content from selected agenda or from blank if there's no selected
     */
    public final void fillFromAgenda() {

        // An existing agenda is copied into fields and views; otherwise the blank form gets hints
        // and default styling.
        if (agenda != null) {
            agenda.isFullDay();

            incalendarInfoomDate = agenda.getStartTime();
            endTime = agenda.getEndTime();
            customRemind = agenda.getCustomRemind();
            if (!agenda.isFullDay()) {
                // A full-day agenda has no usable clock time, so switching full-day off later uses
                // the current time for the start and one hour later for the end.
                pickedStartTime = agenda.getStartTime();
                pickedEndTime = agenda.getEndTime();
            } else {
                pickedStartTime = System.currentTimeMillis();
                pickedEndTime = pickedStartTime + 3600000L;
            }

            titleEdit.setText(agenda.getTitle());
            titleEdit.setSelection(titleEdit.getText().toString().length());
            locationEdit.setText(agenda.getLocation());
            fullDaySwitch.setChecked(agenda.isFullDay());
            // Runs after the switch is set so the texts use the matching format; it may change
            // remindIndex, which is why the stored remind is assigned afterwards.
            setTimeRange(agenda.getStartTime(), agenda.getEndTime());
            typeIndex = agenda.getType();
            repeatIndex = agenda.getRepeats();
            remindIndex = agenda.getRemind();
            importance = agenda.getImportance();
            int importanceIndex = agenda.getImportance();
            // The stored importance indexes the ImportanceButtonStyler id and color arrays, and
            // the chosen button is colored directly.
            RadioButton importanceButton = (RadioButton) importanceGroup.findViewById(ImportanceButtonStyler.importanceIds[importanceIndex]);
            ((GradientDrawable) importanceButton.getBackground()).setColor(Color.parseColor(ImportanceButtonStyler.importanceBgColors[importanceIndex]));
            importanceButton.setTextColor(Color.parseColor(ImportanceButtonStyler.importanceTextColors[importanceIndex]));

            remarkText.setText(agenda.getRemark());
            // Agenda type 1 (to-do) gets the to-do delete label.
            deleteButton.setText(getString(agenda.getAgendaType() == 1 ? R.string.calendar_delete_to_do : R.string.calendar_delete_agenda));

        } else {
            // Save stays off until a title is typed; setTimeRange with the current fields shows
            // the hint texts.
            saveView.setEnabled(false);
            setTimeRange(incalendarInfoomDate, endTime);
            ImportanceButtonStyler.styleImportanceButton(importanceGroup, R.id.calendar_rb_importance_non);
        }

        typeText.setText(AgendaOptHelper.getTypeText(this)[typeIndex]);
        repeatText.setText(getResources().getStringArray(R.array.calendar_repeat_array)[repeatIndex]);
        // To-dos show their reminder through setTodoRemindText; other agendas go through
        // setRemindIndex, which also clamps and stores the index.
        if (agenda != null && agenda.getAgendaType() == 1) {
            setTodoRemindText(remindIndex);
        } else {
            setRemindIndex(remindIndex);
        }
    }

    /**
     * extract all info input and build an agenda
     *
     * @return agenda
     */
    @NonNull
    public final AgendaBean buildAgenda() {
        // A new bean is built from the views and fields on every call. With no start and no end it
        // becomes agenda type 1; otherwise the type keeps the bean's default.
        AgendaBean agenda = new AgendaBean();
        agenda.setTitle(titleEdit.getText().toString().trim());
        agenda.setLocation(locationEdit.getText().toString().trim());
        agenda.setFullDay(fullDaySwitch.isChecked());
        agenda.setType(typeIndex);
        agenda.setRepeats(repeatIndex);
        agenda.setRemind(remindIndex);
        agenda.setImportance(importance);
        agenda.setRemark(remarkText.getText().toString().trim());
        if (incalendarInfoomDate == 0 && endTime == 0) {
            agenda.setAgendaType(1);
        }
        agenda.setStartTime(incalendarInfoomDate);
        agenda.setEndTime(endTime);
        agenda.setCustomRemind(customRemind);

        return agenda;
    }

    public void onSaveResult(int value) {
        // Only 0 counts as success; any other value shows a failure toast and keeps the screen
        // open.
        boolean success = value == 0 ? true : false;
        if (success) {
            CommonUtils.postEvent("refresh");
            Intent intent = new Intent();
            // The result carries a bean rebuilt from the form at this moment, under the same key
            // used for input.
            intent.putExtra("key_calender_content", buildAgenda());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            BottomToast.showText(this, "修改失败");
        }
    }

    public void onDeleteClick(View view) {
        ArrayList<String> items = new ArrayList<String>();
        ArrayList<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
        // Reads the loaded agenda, so it must be non-null; repeating agendas offer deleting one
        // occurrence or the series, others a single confirm.
        if (agenda.getRepeats() > 0) {
            items.add(getString(R.string.calendar_del_only_the_agenda));
            items.add(getString(R.string.calendar_del_all_the_agenda));
            listeners.add(new DeleteOnceListener(this));
            listeners.add(new DeleteAgendaOrSeriesListener(this));
        } else {
            items.add(getString(R.string.calendar_confirm));
            listeners.add(new DeleteAgendaListener(this));
        }
        String msg = "";
        new ListDialog(this, msg, items, listeners);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Parsed with Gson here rather than the SerializationService; an empty or missing extra
        // leaves the form unchanged, and mode and isEditing are not re-read.
        String agendaString = intent.getStringExtra("key_calender_content");
        if (!TextUtils.isEmpty(agendaString)) {
            Gson gson = new Gson();
            agenda = gson.fromJson(agendaString, AgendaBean.class);
            fillFromAgenda();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While editing, focus moves to the title's parent so the title itself is not focused; a
        // new agenda focuses the title.
        if (isEditing) {
            ((View) titleEdit.getParent()).requestFocus();
        } else {
            titleEdit.requestFocus();
        }
    }

    @Override
    public MvpPresenter initPresenter() {
        return new CreateAgendaPresenter(this.getApplicationContext());
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a selection of -1, meaning no "current_select" extra, is
        // ignored.
        if (resultCode == RESULT_OK) {
            if (data == null && requestCode == 1114) {
                finish();
                return;
            }
            int selected = data.getIntExtra("current_select", -1);
            if (selected == -1) {
                return;
            }
            switch (requestCode) {
                case 1110:
                    setRepeatIndex(selected);
                    break;
                case 1111:
                    // A reminder the user picked is marked so later time changes in setTimeRange
                    // keep it.
                    timeAutoFilled = true;
                    setRemindIndex(selected);
                    break;
                case 1112:
                    remindIndex = selected;
                    customRemind = data.getLongExtra("custom_time", 0L);
                    // The flag is set only when a custom reminder time came back; otherwise later
                    // time changes may reapply the default.
                    timeAutoFilled = customRemind != 0L;
                    setTodoRemindText(selected);
                    break;
                case 1113:
                    typeIndex = selected;
                    typeText.setText(AgendaOptHelper.getTypeText(this)[selected]);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_activity_create_agenda);
        getResources().getStringArray(R.array.calendar_week_string_array);
        // Reads isEditing, which only createRightView sets.
        setIphoneTitle(getString(isEditing ? R.string.calendar_details_of_agenda : R.string.calendar_create_agenda));

        titleEdit = findViewById(R.id.et_agenda_title);
        locationEdit = findViewById(R.id.et_agenda_location);
        fullDaySwitch = findViewById(R.id.switch_full_day);
        startDateText = findViewById(R.id.tv_agenda_date_start);
        endDateText = findViewById(R.id.tv_agenda_date_end);
        startTimeText = findViewById(R.id.et_agenda_start_time);
        endTimeText = findViewById(R.id.tv_agenda_end_time);
        detailExpandView = findViewById(R.id.tv_agenda_detail_expand);
        detailLayout = findViewById(R.id.layout_agenda_detail);
        typeText = findViewById(R.id.tv_agenda_type_des);
        repeatText = findViewById(R.id.tv_agenda_repeat_des);
        remindText = findViewById(R.id.tv_agenda_remind_time);
        importanceGroup = findViewById(R.id.calendar_add_rg);
        remarkText = findViewById(R.id.et_agenda_remark);
        deleteButton = findViewById(R.id.btn_create_agenda_del);

        ImportanceButtonStyler.styleImportanceButtons(importanceGroup);
        // findViewById end
        // registers every click event
        titleEdit.addTextChangedListener(titleWatcher);
        // Tapping the start or end panel runs its listener with this screen and the value 500.
        findViewById(R.id.panel_start_time).setOnClickListener(new AddStartTimeClickListener(this, 500));
        findViewById(R.id.panel_end_time).setOnClickListener(new AddOverTimeClickListener(this, 500));
        detailExpandView.setOnClickListener(clickListener);
        importanceGroup.setOnCheckedChangeListener(new AgendaCheckedChangeListener(this));
        findViewById(R.id.iv_agenda_voice_input).setOnClickListener(clickListener);
        findViewById(R.id.iv_agenda_voice_input).setBackground(DensityUtils.createRoundedDrawable(DensityUtils.themeColor,14,26));
        findViewById(R.id.iv_agenda_img_input).setOnClickListener(clickListener);
        findViewById(R.id.iv_agenda_img_input).setBackground(DensityUtils.createRoundedDrawable(DensityUtils.themeColor,14,26));

        clearTimeView = findViewById(R.id.btn_clear_time);
        int preColor = DensityUtils.themeColor;
        int disabledColor = Color.parseColor("#9B9B9B");
        GradientDrawable disabledDrawable = DensityUtils.createRoundedDrawable(disabledColor,9,26);
        GradientDrawable pressedDrawable = DensityUtils.createRoundedDrawable(preColor,9,26);
        GradientDrawable normalDrawable = DensityUtils.createRoundedDrawable(preColor,9,26);
        // A StateListDrawable uses the first state that matches, so disabled (grey) comes before
        // pressed and the empty set is the fallback; pressed and normal share the theme color.
        StateListDrawable backgroundDrawable = new StateListDrawable();
        backgroundDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
        backgroundDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        backgroundDrawable.addState(new int[]{}, normalDrawable);
        clearTimeView.setBackground(backgroundDrawable);
        clearTimeView.setOnClickListener(clickListener);

        findViewById(R.id.rl_agenda_type).setOnClickListener(clickListener);
        findViewById(R.id.rl_agenda_repeat).setOnClickListener(clickListener);
        findViewById(R.id.rl_agenda_remind).setOnClickListener(clickListener);

        // The switch listener is attached before fillFromAgenda, which sets the switch.
        fullDaySwitch.setOnCheckedChangeListener(switchListener);
        if (isEditing) {
            // The loaded title is not parsed for times, and the reminder is kept when setTimeRange
            // runs; delete is shown while voice, image and the expand link are hidden.
            suppressParse = true;
            timeAutoFilled = true;
            detailExpandView.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            findViewById(R.id.iv_agenda_voice_input).setVisibility(View.GONE);
            findViewById(R.id.iv_agenda_img_input).setVisibility(View.GONE);
        } else {
            // A new agenda keeps the detail section hidden until the expand link is tapped.
            detailLayout.setVisibility(View.GONE);
        }
        // Runs last because it needs every view bound above.
        fillFromAgenda();
    }

    /**
     * Turning full-day on passes the range through unchanged, so only the display format changes.
     * Turning it off keeps each set endpoint's date but takes hour, minute and second from
     * pickedStartTime or pickedEndTime; milliseconds stay from the stored value. Example: full-day
     * start on the 5th with pickedStartTime at 09:30:00 becomes the 5th at 09:30:00. Zero
     * endpoints stay zero.
     */
    public CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Calendar calendar;
            long tempStart = incalendarInfoomDate;
            long tempEnd = endTime;

            if (!isChecked) {
                if (tempStart != 0) {
                    calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(pickedStartTime);
                    Calendar selectedCalendar = Calendar.getInstance();
                    selectedCalendar.setTimeInMillis(incalendarInfoomDate);
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
                    selectedCalendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
                    selectedCalendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
                    tempStart = selectedCalendar.getTimeInMillis();
                }
                if (tempEnd != 0) {
                    calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(pickedEndTime);
                    Calendar selectedCalendar = Calendar.getInstance();
                    selectedCalendar.setTimeInMillis(endTime);
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
                    selectedCalendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
                    selectedCalendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
                    tempEnd = selectedCalendar.getTimeInMillis();
                }

            }
            setTimeRange(tempStart, tempEnd);
        }
    };

    /**
     * parses start and end times out of the title while it is typed
     */
    public TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString().trim();
            // Save depends only on the title here; setTimeRange below then rechecks range validity
            // as well.
            saveView.setEnabled(!TextUtils.isEmpty(text));

            if (suppressParse) {
                return;
            }
            // The first parsed slot becomes the start and the second the end; missing slots give
            // 0, so deleting the time words resets the range to 0, 0.
            TimeSlot timeInfos[] = TimeNormalizer.getInstance().parse(text);
            long classifiedStartTime = 0;
            long classifiedEndTime = 0;
            classifiedStartTime = timeInfos.length > 0 ? timeInfos[0].date.getTime() : 0;
            classifiedEndTime = timeInfos.length > 1 ? timeInfos[1].date.getTime() : 0;

            // This local flag is true when a start was found and every found slot is all-day. It
            // turns the switch on and leaves the picked clock times as they were; otherwise the
            // picked times take the parsed values.
            boolean timeAutoFilled = classifiedStartTime != 0 && timeInfos[0].allDay && (classifiedEndTime == 0 || timeInfos[1].allDay);

            if (!timeAutoFilled) {
                pickedStartTime = classifiedStartTime;
                pickedEndTime = classifiedEndTime;
            }
            // The switch is set before setTimeRange so the texts use the new format.
            fullDaySwitch.setChecked(timeAutoFilled);
            setTimeRange(classifiedStartTime, classifiedEndTime);
        }

    };

    /**
     * set exact time range and adjust colors of texts as per the time range is valid or not
     *
     * @param startTimeZone - the start time in milliseconds, 0 if not set
     * @param endTimeZone   - the end time in milliseconds, 0 if not set
     */
    public final void setTimeRange(long startTimeZone, long endTimeZone) {

        // The timeout color marks an invalid range: start >= end, except when only a start is set,
        // nothing is set, or a full-day range has equal ends. Example: 10:00 to 09:00 is invalid;
        // start 0 with an end set passes here, though validateAgenda rejects it.
        int startEndTextColor = startTimeZone >= endTimeZone && (startTimeZone == 0 || endTimeZone != 0) && (startTimeZone != 0 || endTimeZone != 0) && (!fullDaySwitch.isChecked() || startTimeZone != endTimeZone) ? R.color.calendar_text_color_agenda_item_timeout : R.color.calendar_add_agenda_text_color;

        saveView.setEnabled(startEndTextColor == R.color.calendar_add_agenda_text_color && !TextUtils.isEmpty(titleEdit.getText().toString().trim()));

        endDateText.setTextColor(getResources().getColor(startEndTextColor));
        endTimeText.setTextColor(getResources().getColor(startEndTextColor));

        // 如果重置时间
        if ((incalendarInfoomDate == 0 && endTime == 0) != (startTimeZone == 0 && endTimeZone == 0)) {
            timeAutoFilled = false;
        }

        incalendarInfoomDate = startTimeZone;
        endTime = endTimeZone;

        Calendar.getInstance().get(Calendar.YEAR);
        if (startTimeZone == 0) {
            // Unset endpoints show hint texts, using the full-day hints when the switch is on.
            String startZoneStr = getString(fullDaySwitch.isChecked() ? R.string.calendar_select_time_full_day_fist_hint : R.string.calendar_select_time_fist_hint);
            String startTimeHint = getString(fullDaySwitch.isChecked() ? R.string.calendar_select_time_full_day_second_hint : R.string.calendar_select_time_second_hint);
            startDateText.setText(startZoneStr);
            startTimeText.setText(startTimeHint);
        } else {
            showTimeTexts(startTimeZone, startDateText, startTimeText);
        }
        if (endTimeZone == 0) {
            String endTimeZoneStr = getString(fullDaySwitch.isChecked() ? R.string.calendar_select_time_full_day_fist_hint : R.string.calendar_select_time_fist_hint);
            String endTimeHint = getString(fullDaySwitch.isChecked() ? R.string.calendar_select_time_full_day_second_hint : R.string.calendar_select_time_second_hint);
            endDateText.setText(endTimeZoneStr);
            endTimeText.setText(endTimeHint);
        } else {
            showTimeTexts(endTimeZone, endDateText, endTimeText);
        }

        clearTimeView.setEnabled(!(incalendarInfoomDate == 0 && endTime == 0));

        // Default reminder: index 0 with no start; index 7 when the start is at least 2 days from
        // now, else 2. Example: a start three days out gives 7.
        if (!timeAutoFilled) {
            if (incalendarInfoomDate == 0) {
                setRemindIndex(0);
            } else {
                setRemindIndex(CommonUtils.daysBetween(System.currentTimeMillis(), incalendarInfoomDate) >= 2 ? 7 : 2);
            }
        }
    }

    /**
     * Shows the date and time of a timestamp in two text views
     *
     * @param timeZone   - the time in milliseconds to show
     * @param dateTv     - ui to set date
     * @param timeText   - ui to set time
     */
    public final void showTimeTexts(long timeZone, TextView dateTv, TextView timeText) {
        // An English UI uses UK formats and anything else Chinese ones; the year is shown only
        // outside the current year.
        Locale currentLocale = null;
        if (LanguageManager.isEnglish(this)){
            currentLocale = Locale.UK;
        }else {
            currentLocale = Locale.CHINA;
        }
        SimpleDateFormat dateFormat;

        if (Locale.CHINA.equals(currentLocale)) {
            dateFormat = CommonUtils.isInCurrentYear(timeZone) ? CalendarDateUtils.chineseMonthDayFormat : CalendarDateUtils.chineseDateYearFormat;
        } else {
            dateFormat = CommonUtils.isInCurrentYear(timeZone) ? CalendarDateUtils.englishMonthDayFormat : CalendarDateUtils.englishMonthDayYearFormat;
        }
        String dateText = dateFormat.format(timeZone);
        SimpleDateFormat timeOfDayFormat;

        if (Locale.CHINA.equals(currentLocale)) {
            timeOfDayFormat = CalendarDateUtils.chineseWeekdayFormat;
        } else {
            timeOfDayFormat = CalendarDateUtils.englishWeekdayFormat;
        }
        String weekText = timeOfDayFormat.format(timeZone);
        String timeTextStr = CalendarDateUtils.timeOfDayFormat.format(timeZone);

        // A timed entry shows "date   weekday" above the clock time; a full-day entry shows the
        // weekday above the date.
        String dateTvStr = !fullDaySwitch.isChecked() ? dateText + "   " + weekText : weekText;
        String timeTextStri = !fullDaySwitch.isChecked() ? timeTextStr : dateText;
        dateTv.setText(dateTvStr);
        timeText.setText(timeTextStri);
    }

    /**
     * 选择重复提醒选项
     *
     * @param index 提醒结果
     */
    public final void setRemindIndex(int index) {
        // Indices above 9 fall back to 0; onActivityResult has already dropped -1.
        if (index > 9) {
            index = 0;
        }
        remindIndex = index;
        String remindString;
        if (fullDaySwitch.isChecked()) {
            remindString = getResources().getStringArray(R.array.calendar_notify_full_day_text)[index];
        } else {
            remindString = getResources().getStringArray(R.array.calendar_notify_text)[index];
        }
        remindText.setText(remindString);
    }

    /**
     * 设置重复选项
     *
     * @param index 重复选项
     */
    public final void setRepeatIndex(int index) {
        // Values above 5 fall back to 0, keeping lookups in the six-entry REPEAT_DAYS array in
        // range.
        if (index > 5) {
            index = 0;
        }
        repeatIndex = index;
        repeatText.setText(getResources().getStringArray(R.array.calendar_repeat_array)[index]);
    }

    // reminder text of a to-do: a custom reminder time is shown instead of the preset option
    public final void setTodoRemindText(int index) {
        // Only indices 0 and 1 are used for the to-do list; the clamped value is not stored in
        // remindIndex. A custom time shows without the year when it falls in the current year.
        if (index > 1) {
            index = 0;
        }
        String remindString = "";

        if (customRemind != 0) {
            SimpleDateFormat dateFormat;
            dateFormat = CommonUtils.isInCurrentYear(customRemind) ? CalendarDateUtils.shortDateTimeFormat : CalendarDateUtils.longDateTimeFormat;
            remindString = dateFormat.format(customRemind);
        } else {
            remindString = getResources().getStringArray(R.array.calendar_notify_todo_text_array)[index];
        }
        remindText.setText(remindString);
    }
}
