/*
 * Lets the writer of a notice choose no receipt, a mark-as-read signature or a multiple-choice
 * receipt. onCreate wires the views and restores the state passed in the Intent, and the type
 * RadioGroup sets markFlag and shows extraView only for type 2. Option rows after the first two
 * come from addItemView, and the template dialog is built by showTemplateDialog. saveReceipt, run
 * from the title bar's confirm button, collects the non-blank options, refuses fewer than two, and
 * returns the flag together with, for receipts, the JSON of a ReceiptOptBean.
 */
package com.fenvolix.school.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenvolix.school.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.ReceiptOptBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.school.listener.DialogDismissListener;
import app.school.listener.ReceiptCheckChangeListener;
import app.school.listener.ReceiptDeletePopupClickListener;
import app.school.listener.ReceiptFillClickListener;
import app.school.listener.ReceiptRadioCheckListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the receipt requirement of a notice being written: a plain "mark as read" signature, or a
 * receipt with a question and options to choose from. The result goes back to
 * NoticePublishActivity as a flag (0 none, 1 mark, 2 receipt) plus the options as JSON.
 */
public class NoticeReceiptActivity extends IphoneTitleBarActivity {
    /**
     * Request code NoticePublishActivity starts this screen with.
     */
    public static final int NOTICE_FLAG = 1221;

    /**
     * 0 none, 1 mark, 2 receipt.
     */
    public int markFlag;
    /**
     * 1 when receivers may add a note to their choice.
     */
    public int checkedState;
    /**
     * Options of the template picked in the quick-fill dialog.
     */
    public String[] selectedParts;
    /**
     * firstEdit and secondEdit are the two fixed option fields. thirdEdit holds the receipt's
     * question title, not a third option.
     */
    public EditText firstEdit;
    public EditText secondEdit;
    public EditText thirdEdit;
    /**
     * Holds the options after the second one.
     */
    public LinearLayout container;
    /**
     * Option fields of the added rows, in the order they were added. A row's remove button takes
     * its field out again, so saveReceipt never reads a removed row.
     */
    public List<EditText> itemList = new ArrayList<>();
    /**
     * The receipt panel (question, options, note switch), shown only for receipts.
     */
    public View extraView;

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        // Confirm is the one place where saveReceipt, and so setResult, is called.
        View saveButton = generateTextRightView(R.string.confirm);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveReceipt();
            }
        });
        return saveButton;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_receipt_screen);
        setIphoneTitle(R.string.notice_receipt_screen_title);

        thirdEdit = (EditText) findViewById(R.id.et_notice_receipt_title);
        firstEdit = (EditText) findViewById(R.id.et_notice_receipt_option_1);
        secondEdit = (EditText) findViewById(R.id.et_notice_receipt_option_2);
        container = (LinearLayout) findViewById(R.id.notice_receipt_option_container);
        extraView = findViewById(R.id.notice_receipt_panel);
        CheckBox noteCheck = (CheckBox) findViewById(R.id.cb_notice_receipt_note);
        // Attached before the restore below, so the setChecked there also reaches this listener
        // when it turns the box on. checkedState is what saveReceipt sends as winfo_flag.
        noteCheck.setOnCheckedChangeListener(new ReceiptCheckChangeListener(this));

        findViewById(R.id.btn_notice_receipt_add_option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addItemView("");
            }
        });
        findViewById(R.id.btn_notice_receipt_template).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTemplateDialog();
            }
        });
        View deleteButton = findViewById(R.id.btn_notice_receipt_delete);
        deleteButton.setOnClickListener(new ReceiptDeletePopupClickListener(this, 500));

        RadioGroup typeGroup = (RadioGroup) findViewById(R.id.rg_notice_receipt_type);
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked button other than mark counts as a receipt (2). markFlag stays 0
                // until a button is checked, and saveReceipt then returns 0.
                markFlag = checkedId == R.id.rb_notice_receipt_mark ? 1 : 2;
                extraView.setVisibility(markFlag == 2 ? View.VISIBLE : View.GONE);
            }
        });

        // Restores what the notice already carries.
        Intent intent = getIntent();
        // The incoming key differs from the one saveReceipt writes back; each must match what the
        // caller uses.
        int flag = intent.getIntExtra("key_notice_to_mark_receipt_flag", 0);
        // Hidden when the notice carries no receipt (flag 0).
        deleteButton.setVisibility(flag == 0 ? View.GONE : View.VISIBLE);
        if (flag == 1) {
            // check fires the listener above, which sets markFlag and the panel's visibility. That
            // is why the listener is set before this restore.
            typeGroup.check(R.id.rb_notice_receipt_mark);
        } else if (flag == 2) {
            typeGroup.check(R.id.rb_notice_receipt_reply);
            String json = intent.getStringExtra("key_notice_receipt_opt_json");
            // A missing or empty JSON string leaves no options to restore; TextUtils.isEmpty also
            // covers null.
            ReceiptOptBean receiptOpt = TextUtils.isEmpty(json) ? null : WhistleUtils.gson.fromJson(json, ReceiptOptBean.class);
            if (receiptOpt != null) {
                thirdEdit.setText(receiptOpt.getReceipt_title());
                List<String> options = receiptOpt.getReceipt_opt_ary();
                if (options != null) {
                    for (int i = 0; i < options.size(); i++) {
                        // Options 0 and 1 fill the fixed fields and each later one gets its own
                        // row. For example, four options fill firstEdit, secondEdit and two added
                        // rows.
                        if (i == 0) {
                            firstEdit.setText(options.get(i));
                        } else if (i == 1) {
                            secondEdit.setText(options.get(i));
                        } else {
                            addItemView(options.get(i));
                        }
                    }
                }
                noteCheck.setChecked(receiptOpt.wInfoOpened());
            }
        }
    }

    /**
     * Adds one more option row under the first two.
     */
    public void addItemView(String text) {
        // Inflated with container as parent for its layout params but not attached; addView below
        // attaches it.
        final View itemView = LayoutInflater.from(this).inflate(R.layout.item_notice_receipt_option, container, false);
        final EditText editText = (EditText) itemView.findViewById(R.id.et_notice_receipt_option);
        editText.setText(text);
        itemView.findViewById(R.id.btn_notice_receipt_remove_option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row leaves the layout and its field leaves itemList together, keeping the
                // two in step.
                container.removeView(itemView);
                itemList.remove(editText);
            }
        });
        container.addView(itemView);
        // itemList keeps insertion order, which is the order the options are saved in.
        itemList.add(editText);
    }

    /**
     * Offers ready-made option sets; the chosen one replaces the options typed so far.
     */
    public final void showTemplateDialog() {
        // A new dialog is built on every tap, with one RadioButton per entry of the template
        // string array.
        Dialog dialog = new Dialog(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_notice_receipt_template, null);
        RadioGroup templateGroup = (RadioGroup) contentView.findViewById(R.id.rg_notice_receipt_template);
        for (String template : getResources().getStringArray(R.array.notice_receipt_screen_templates)) {
            RadioButton button = new RadioButton(this);
            button.setText(template);
            templateGroup.addView(button);
        }
        View confirmButton = contentView.findViewById(R.id.btn_notice_receipt_template_confirm);
        // Disabled at first. The check listener is handed the button, and the fill and cancel
        // listeners are handed the dialog.
        confirmButton.setEnabled(false);
        templateGroup.setOnCheckedChangeListener(new ReceiptRadioCheckListener(this, confirmButton));
        confirmButton.setOnClickListener(new ReceiptFillClickListener(this, dialog));
        contentView.findViewById(R.id.btn_notice_receipt_template_cancel).setOnClickListener(new DialogDismissListener(this, dialog));
        dialog.setContentView(contentView);
        dialog.show();
    }

    public final void saveReceipt() {
        Intent data = new Intent();
        // The flag is always returned, including 0 and 1. The options JSON is added only for 2.
        data.putExtra("key_notice_mark_receipt_flag", markFlag);
        if (markFlag == 2) {
            // addOption skips blank and whitespace-only fields, so the order is first, second,
            // then the added rows, with the gaps closed. For example, a blank first field, "Yes",
            // and rows "No" and " " give [Yes, No].
            List<String> options = new ArrayList<>();
            addOption(options, firstEdit);
            addOption(options, secondEdit);
            for (EditText editText : itemList) {
                addOption(options, editText);
            }
            // With fewer than two filled options a toast is shown, no result is set, and the
            // screen stays open.
            if (options.size() < 2) {
                showToast(R.string.notice_receipt_screen_option_less);
                return;
            }
            ReceiptOptBean receiptOpt = new ReceiptOptBean();
            // The title is trimmed but may be empty; only the options are checked.
            receiptOpt.setReceipt_title(thirdEdit.getText().toString().trim());
            receiptOpt.setReceipt_opt_ary(options);
            receiptOpt.setWinfo_flag(checkedState);
            data.putExtra("key_notice_receipt_opt_json", WhistleUtils.gson.toJson(receiptOpt));
        }
        // RESULT_OK is set even when markFlag is 0.
        setResult(RESULT_OK, data);
        finish();
    }

    private void addOption(List<String> options, EditText editText) {
        String option = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(option)) {
            options.add(option);
        }
    }
}
