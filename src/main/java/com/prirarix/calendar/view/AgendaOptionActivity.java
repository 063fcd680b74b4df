/*
 * Builds a single-choice list in code for the option kind named by the is_for extra. onCreate
 * fills the rows and records in indexes which option index each row stands for, because some
 * options are skipped. A tap goes through select, which either opens the time dialog for the
 * custom to-do reminder or goes straight to finishWith. Every exit from the list sets RESULT_OK
 * with both extras and closes the screen.
 */
package com.prirarix.calendar.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prirarix.baselib.view.TitleBarActivity;
import com.prirarix.baselib.widget.timeselector.TimePickerView;
import com.prirarix.calendar.R;
import com.prirarix.calendar.model.AgendaOptHelper;

import java.util.ArrayList;
import java.util.List;

import calendar.agenda.ui.TimerDialogHelper;

/**
 * One option of an agenda picked from its list: is_for 0 repeat, 1 reminder (all-day wording when
 * full_day), 2 calendar type, 3 to-do reminder. The chosen option goes back as "current_select";
 * a to-do reminder is at a time picked in the time dialog, which goes back as "custom_time".
 */
@Route(path = "/app/calendar/createAgenda/agendaOpt")
public class AgendaOptionActivity extends TitleBarActivity {
    public int isFor;
    /**
     * Time in milliseconds given by the caller; 0 means none, and select then starts the dialog at
     * the current time.
     */
    public long customTime;
    public ListView listView;
    /** The option index of each row. */
    public List<Integer> indexes = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        isFor = intent.getIntExtra("is_for", 0);
        customTime = intent.getLongExtra("custom_time", 0L);
        String[] options;
        if (isFor == 0) {
            setIphoneTitle(R.string.calendar_option_repeat);
            options = getResources().getStringArray(R.array.calendar_repeat_array);
        } else if (isFor == 1) {
            setIphoneTitle(R.string.calendar_option_remind);
            options = getResources().getStringArray(intent.getBooleanExtra("full_day", false)
                    ? R.array.calendar_notify_full_day_text : R.array.calendar_notify_text);
        } else if (isFor == 2) {
            setIphoneTitle(R.string.calendar_option_type);
            options = AgendaOptHelper.getTypeText(this);
        } else {
            setIphoneTitle(R.string.calendar_option_remind);
            options = getResources().getStringArray(R.array.calendar_notify_todo_text_array);
        }
        List<String> texts = new ArrayList<>();
        // Example for is_for 2 with five options: only options 1 and 4 become rows, so indexes is
        // [1, 4] and row 1 maps back to option 4.
        for (int i = 0; i < options.length; i++) {
            // system calendar (0), app (2) and birthday (3) agendas come from elsewhere, not from this form
            if (isFor == 2 && (i == 0 || i == 2 || i == 3)) {
                continue;
            }
            indexes.add(i);
            texts.add(options[i]);
        }
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, texts));
        // current_select is an option index, so it is turned back into a row position through
        // indexes before that row is checked.
        listView.setItemChecked(indexes.indexOf(intent.getIntExtra("current_select", 0)), true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are translated to option indexes here, so the caller only ever receives
                // option indexes.
                select(indexes.get(position));
            }
        });
        setContentView(listView);
    }

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    public final void select(int index) {
        // Option 1 of the to-do list is the custom time, so it waits for the picker instead of
        // finishing at once.
        if (isFor == 3 && index == 1) {
            long time = customTime == 0 ? System.currentTimeMillis() : customTime;
            TimerDialogHelper.getInstance().showTimerDialog(this, getString(R.string.calendar_option_todo_remind_time), false, time,
                    new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void handle(String picked) {
                            // The picked time arrives as a string and is parsed as a long, so it
                            // must be plain digits; other text makes parseLong throw.
                            finishWith(1, Long.parseLong(picked));
                        }
                    });
            return;
        }
        // Any other to-do option returns a custom time of 0, while the other lists return the time
        // they were given unchanged.
        finishWith(index, isFor == 3 ? 0L : customTime);
    }

    /**
     * Both extras are always set, so the caller can read custom_time even when it did not change.
     */
    public final void finishWith(int index, long time) {
        Intent data = new Intent();
        data.putExtra("current_select", index);
        data.putExtra("custom_time", time);
        setResult(RESULT_OK, data);
        finish();
    }
}
