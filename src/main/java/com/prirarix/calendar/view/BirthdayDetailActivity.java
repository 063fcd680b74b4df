/*
 * Builds a vertical layout in code, with no XML layout, from the agenda parsed out of the JSON
 * extra: the title at 18sp, then the day and the note at 15sp. onCreate parses the extra, sizes
 * the padding and adds each line through addText.
 */
package com.prirarix.calendar.view;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prirarix.baselib.view.TitleBarActivity;
import com.prirarix.calendar.R;
import com.prirarix.calendar.model.AgendaBean;

import app.notice.util.CommonUtils;
import app.util2.GsonUtils;

/**
 * A contact's birthday from the calendar (an agenda of type 3, given as JSON in
 * "key_calender_content"): its title, day and note.
 */
@Route(path = "/app/calendar/calendarBirthdayDetail")
public class BirthdayDetailActivity extends TitleBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIphoneTitle(R.string.calendar_birthday_detail);
        // The screen relies on the extra being present, since Gson returns null for a null string.
        AgendaBean agenda = GsonUtils.gson.fromJson(getIntent().getStringExtra("key_calender_content"), AgendaBean.class);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16dp converted to pixels for this screen's density, e.g. 32 px at density 2.0; addText
        // reuses half of it as the gap under each line.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        layout.setPadding(padding, padding, padding, padding);
        addText(layout, agenda.getTitle(), 18);
        // Only the month and day are shown, with no year.
        addText(layout, CommonUtils.formatTimestamp(agenda.getStartTime(), "M月d日"), 15);
        addText(layout, agenda.getRemark(), 15);
        setContentView(layout);
    }

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    public final void addText(LinearLayout layout, String text, int sp) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextSize(sp);
        // The bottom padding is half the layout's top padding, e.g. 16 px when that is 32, which
        // spaces the lines apart.
        textView.setPadding(0, 0, 0, layout.getPaddingTop() / 2);
        layout.addView(textView);
    }
}
