/*
 * Edits or creates one calendar type. The caller passes index (-1 when adding), name, this type's
 * colour and all taken colours. onCreate builds one tinted checkbox per palette colour in the grid
 * and keeps them in checkBoxes, each with a TypeSelectListener for its colour. save checks the
 * name and returns index, trimmed name and colour.
 */
package com.prirarix.calendar.view;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import com.prirarix.baselib.view.TitleBarActivity;
import com.prirarix.calendar.R;
import com.prirarix.calendar.model.CalendarTypeManager;

import app.calendar.listener.TypeSelectListener;
import app.widget.BottomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Names a calendar type and picks its colour from the palette. Colours other types already use
 * stay ticked and cannot be picked; the result (index, name, colour) goes back to the type list.
 */
public class CalendarTypeEditActivity extends TitleBarActivity {
    /**
     * Position of the type in the caller's lists, or -1 when adding; it is returned unchanged, so
     * the caller knows which entry to replace.
     */
    public int index;
    public EditText nameEdit;
    /**
     * One box per palette colour in palette order, so a box's position matches its colour's
     * position in allTypeColorList.
     */
    public List<CheckBox> checkBoxes = new ArrayList<>();
    /**
     * The colours of all types, this one included.
     */
    public List<String> customColors;
    /**
     * This type's colour when the screen opened; "" for a new type.
     */
    public String initialColor;
    /**
     * The colour returned on save; it starts as initialColor and so is empty for a new type until
     * set.
     */
    public String selectedColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_type_edit);
        Intent intent = getIntent();
        index = intent.getIntExtra("index", -1);
        setIphoneTitle(index >= 0 ? R.string.calendar_type_edit : R.string.calendar_type_add);
        // A missing list is treated as empty, so every colour starts enabled.
        customColors = intent.getStringArrayListExtra("colors");
        if (customColors == null) {
            customColors = new ArrayList<>();
        }
        // Null becomes empty so the equals checks below never meet a null; for a new type no box
        // is ticked as its own.
        initialColor = intent.getStringExtra("color") == null ? "" : intent.getStringExtra("color");
        selectedColor = initialColor;
        nameEdit = (EditText) findViewById(R.id.et_calendar_type_name);
        nameEdit.setText(intent.getStringExtra("name"));

        GridLayout colorGrid = (GridLayout) findViewById(R.id.gl_calendar_type_colors);
        // 48dp in pixels, truncated by the cast, e.g. 144 px at density 3.0.
        int size = (int) (getResources().getDisplayMetrics().density * 48);
        for (String color : CalendarTypeManager.allTypeColorList) {
            CheckBox checkBox = new CheckBox(this);
            // Each palette entry must be a colour string that Color.parseColor accepts, or this
            // throws.
            checkBox.setButtonTintList(ColorStateList.valueOf(Color.parseColor(color)));
            // Example: palette [A, B, C], taken colours [A, B], this type's colour B gives A
            // ticked and disabled, B ticked and enabled, and C unticked and enabled.
            boolean taken = customColors.contains(color) && !color.equals(initialColor);
            checkBox.setChecked(taken || color.equals(initialColor));
            checkBox.setEnabled(!taken);
            checkBox.setOnClickListener(new TypeSelectListener(this, checkBox, color));
            checkBoxes.add(checkBox);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            colorGrid.addView(checkBox, params);
        }
    }

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        TextView saveView = generateTextRightView(getString(R.string.calendar_save));
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        return saveView;
    }

    public final void save() {
        String name = nameEdit.getText().toString().trim();
        // The name is trimmed first, so a name of only spaces counts as empty, and the screen
        // stays open with a toast.
        if (TextUtils.isEmpty(name)) {
            BottomToast.showText(this, getString(R.string.calendar_type_name_empty));
            return;
        }
        Intent data = new Intent();
        data.putExtra("index", index);
        data.putExtra("name", name);
        // An empty choice falls back to the first palette colour, e.g. a new type saved without
        // touching a box gets allTypeColorList.get(0).
        data.putExtra("color", TextUtils.isEmpty(selectedColor) ? CalendarTypeManager.allTypeColorList.get(0) : selectedColor);
        setResult(RESULT_OK, data);
        finish();
    }
}
