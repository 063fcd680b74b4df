/*
 * Checks the radio button for the stored LanguageManager setting and attaches one shared
 * LanguageCheckListener, built with this activity, to every radio button. On save it stores
 * selectedIndex, calls wrapContext and restarts the task at MainActivity. selectedIndex and
 * originalIndex both start at the stored setting, and the save button starts disabled.
 */
package com.prirarix.whistle.module.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.module.mainpage.view.MainActivity;

import app.page.BasePresenter;
import app.setting.eggshell.LanguageCheckListener;
import app.util2.LanguageManager;

/**
 * Lets the user pick the app language: follow the system, Chinese or English. The rows of the
 * radio group follow the LanguageManager setting values 0, 1 and 2.
 */
public class LanguageSetActivity extends SwipeBackActivity<Object, BasePresenter<Object>> {
    public RadioGroup radioGroup;
    public TextView saveButton;
    public int originalIndex;
    public int selectedIndex;

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        saveButton = generateTextRightView(R.string.save);
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguageManager.getInstance(LanguageSetActivity.this).setLanguageSetting(selectedIndex);
                LanguageManager.wrapContext(LanguageSetActivity.this);
                // Every open screen was built with the old language, so the task restarts from
                // the main screen.
                Intent intent = new Intent(LanguageSetActivity.this, MainActivity.class);
                // CLEAR_TASK only takes effect together with NEW_TASK; together they empty the
                // task, so MainActivity is left as its only screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
        return saveButton;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_set_screen);
        setIphoneTitle(R.string.language_set_screen_title);

        radioGroup = (RadioGroup) findViewById(R.id.rg_language_set);
        originalIndex = LanguageManager.getInstance(this).getLanguageSetting();
        selectedIndex = originalIndex;
        // Each radio button is followed by a divider, so row i sits at child index 2 * i.
        View current = radioGroup.getChildAt(originalIndex * 2);
        // A setting outside the rows (for example 5, which gives child 10) yields null or a
        // divider, and then nothing is checked.
        if (current instanceof RadioButton) {
            ((RadioButton) current).setChecked(true);
        }
        // The listeners are attached after the initial check, so checking the saved row does not
        // reach LanguageCheckListener. Dividers fail the instanceof test and get no listener.
        LanguageCheckListener listener = new LanguageCheckListener(this);
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            View child = radioGroup.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(listener);
            }
        }
    }
}
