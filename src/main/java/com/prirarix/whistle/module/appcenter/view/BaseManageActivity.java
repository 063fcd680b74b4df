/*
 * Base for management screens that have a cancel button and a save button in the title bar.
 * Subclasses override hasUnsavedChanges, which defaults to false, and onSave, which runs on each
 * save click and is empty here. Cancel asks for confirmation in a two-button dialog only when
 * changes are unsaved; otherwise it finishes at once.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.view.View;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.appcenter.comment.FinishClickListener;
import app.listener.ContinuousClickListener;

public class BaseManageActivity extends IphoneTitleBarActivity {
    public View cancelButton;
    public View saveButton;
    public boolean interactionEnabled = true;

    /**
     * Turns both buttons and back navigation on or off together. Both title-bar views must have
     * been created before this is called.
     */
    public void setButtonsEnabled(boolean enable) {
        interactionEnabled = enable;
        cancelButton.setEnabled(interactionEnabled);
        saveButton.setEnabled(interactionEnabled);
    }

    public boolean hasUnsavedChanges() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // While interaction is disabled, back presses are ignored.
        if (!interactionEnabled) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public View createLeftView() {
        cancelButton = generateTextLeftView(getString(R.string.cancel));
        cancelButton.setOnClickListener(new ContinuousClickListener(333) {
            @Override
            public void onContinuousClick(View view) {
                if (hasUnsavedChanges()) {
                    // The OK button finishes this activity through FinishClickListener. The cancel
                    // button has no listener and only closes the dialog.
                    WhistleUtils.createTwoButtonDialogRes(context, R.string.tips, R.string.are_you_sure_to_abandon_the_change,
                            R.string.ok, R.string.cancel, false,
                            new FinishClickListener(BaseManageActivity.this, 500), null, 0);
                } else {
                    finish();
                }
            }
        });
        return cancelButton;
    }

    @Override
    public View createRightView() {
        saveButton = generateTextRightView(getString(R.string.save));
        saveButton.setOnClickListener(new ContinuousClickListener(500) {
            @Override
            public void onContinuousClick(View view) {
                onSave();
            }
        });
        return saveButton;
    }

    public void onSave() {
    }

}
