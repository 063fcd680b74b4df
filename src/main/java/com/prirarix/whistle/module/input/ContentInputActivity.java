/*
 * Shows one editable value (free text, or a date picked from a popup) and commits it from the
 * title bar's right button. onCreate reads the launch extras, picks a layout from KEY_TEXT_STYLE
 * and wires the listeners that keep the remaining-character counter and the button state current.
 * The button handler reads the content, checks it against commitRule, then branches on
 * requestCode. It either returns the raw text to the caller, renames a group through ApiClient, or
 * sends one user-info field through setUserInfo. The result is preset to RESULT_CANCELED with the
 * launch extras, so leaving by back reports a cancel.
 */
package com.prirarix.whistle.module.input;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.prirarix.baselib.widget.AnanEditText;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.PreferenceRightDetailView;

import app.api.ApiClient;
import app.api.ResponseErrorHandler;
import app.content.input.ModifyGroupNameCallback;
import app.content.input.ModifyTextCallback;
import app.notice.ui.DatePickerPopup;
import app.notice.util.CommonUtils;
import app.widget.BottomToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class ContentInputActivity extends IphoneTitleBarActivity {
    /**
     * Read from the "requestCode" extra. 10015 returns the text to the caller, 1014 renames a
     * group, and any other value is sent as a user-info field.
     */
    public int requestCode;
    public AnanEditText inputEditText = null;
    public TextView numberTip = null;
    public View tipsParent;
    public TextView tipsText = null;
    /**
     * Unchanged commits are detected by comparing this with the trimmed content; only the
     * text-editor branch of onCreate assigns it.
     */
    public String originalContent; // 具体项原来的value
    public String tips; // 具体项输入框下的提示语
    public PreferenceRightDetailView rightDetailView = null;
    public String hintText;
    public TextView rightTextView = null;
    /**
     * The value 12 is only a starting value; when extras exist, onCreate replaces it with
     * "MaxTextLength", which falls back to 999.
     */
    public int maxLength = 12;
    /**
     * Filled from the "canCommitNull" extra. The commit switch checks values 1 to 6, and any other
     * value passes unchecked. onCreate also reads 4 to 7 to decide button enabling and the
     * keyboard type.
     */
    public int commitRule = 0; // 0 表示可以提交空 其他不能进行提交空操作
    public boolean singleLine = false;
    public boolean canTurnLine = true;
    /**
     * 0 is the multi-line editor with a counter, 1 is one line with the counter hidden, and 2 is
     * the date selector. The commit handler reads the selector for both 2 and 3.
     */
    public int textStyle;
    public Dialog progressDialog;
    /**
     * Holds the URL-encoded group name sent for requestCode 1014.
     */
    public String newValue;
    /**
     * Only read from the "GroupId" extra when requestCode is 1014.
     */
    public String groupId;

    @Override
    public View createLeftView() {
        return super.generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        // The button label comes from the "ActionName" extra.
        rightTextView = generateTextRightView(getIntent().getStringExtra("ActionName"));
        rightTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String content = "";
                // For the selector styles the content stays "" when rightDetailView was never
                // created.
                if (textStyle == 3 || textStyle ==2) {
                    if (rightDetailView != null)
                        content = rightDetailView.getContent().toString();
                } else {
                    content = inputEditText.getText().toString();
                    // numberTip holds the remaining character count written by onCharNum, so a
                    // negative number means the text is over maxLength. This parse expects the
                    // view to hold an integer; in style 1 it is hidden but still kept up to date.
                    if (Integer.parseInt(numberTip.getText().toString()) < 0) {
                        BottomToast.makeText(ContentInputActivity.this, R.string.content_too_long, 0).show(); // 内容过长
                        return;
                    }
                }
                // Worked cases: "   " is rejected by rules 1, 3 and 6 but passes rule 2, while ""
                // is rejected by rules 2 and 3 but passes rules 1 and 6. Rule 0 and unknown rules
                // accept everything.
                switch (commitRule) {
                    case 1:// whitespace-only input is rejected, empty input passes
                        if (!TextUtils.isEmpty(content)) {
                            if (content.trim().length() == 0) {
                                BottomToast.makeText(ContentInputActivity.this, R.string.content_input_null, 0).show(); // 内容为空
                                return;
                            }
                        }
                        break;
                    case 2:// empty input is rejected
                        if (content.length() == 0) {
                            BottomToast.makeText(ContentInputActivity.this, R.string.content_input_null, 0).show(); // 内容为空
                            return;
                        }
                        break;
                    case 3:// can not commit space
                        if (content.trim().length() == 0) {
                            BottomToast.makeText(ContentInputActivity.this, R.string.content_input_null, 0).show(); // 内容为空
                            return;
                        }
                        break;

                    case 4:// require input right mail format
                        if (!CommonUtils.isValidEmail(content)) {
                            BottomToast.makeText(ContentInputActivity.this, R.string.type_is_error, 0).show(); // 输入类型错误
                            return;
                        }
                        break;
                    case 5:// require input right phone number format
                        if (!CommonUtils.isValidPhone(content)) {
                            BottomToast.makeText(ContentInputActivity.this, R.string.type_is_error, 0).show(); // 输入类型错误
                            return;
                        }
                        break;
                    // Same acceptance as rule 1, but it reports a type error instead of empty
                    // content.
                    case 6:
						/*
						 * 如果输入内容，则判断是否是空格和换行，如果是则提示错误
						 * 
						 */
                        if (content.length() > 0) {
                            if (TextUtils.isEmpty(content.trim())) {
                                BottomToast.makeText(ContentInputActivity.this, R.string.type_is_error, 0).show(); // 输入类型错误
                                return;
                            }
                        }
                        break;
                    case 0:
                        break;
                    default:
                        break;
                }

                // Returns the content untrimmed and makes no network call; this RESULT_OK replaces
                // the cancel result set in onCreate.
                if (requestCode == 10015) {
                    Intent dataIntent = new Intent();
                    dataIntent.putExtra("key_result_input", content);
                    setResult(RESULT_OK, dataIntent);
                    finish();
                } else if(requestCode == 1014){
                    // Trimming happens before the comparison, so " team " against an original
                    // "team" counts as unchanged and just closes.
                    content=content.trim();
                    if (TextUtils.isEmpty(content)) {
                        BottomToast.makeText(getString(R.string.group_name_empty), 0).show();
                    } else if (originalContent.equals(content)) {
                        finish();
                    } else if (!WhistleUtils.isNetworkAvailable(ContentInputActivity.this)) {
                        BottomToast.makeText(getString(R.string.network_Unavailable), 0).show();
                    } else {
                        // The dialog is kept in the public progressDialog field; nothing in this
                        // class dismisses it.
                        progressDialog = WhistleUtils.showLoadingDialog(ContentInputActivity.this, "修改中...", false, null);
                        newValue=content;
                        // newValue already holds the raw text, so if encoding throws, the
                        // unencoded name is sent. UTF-8 is a charset every Java platform must
                        // support.
                        try {
                            newValue = URLEncoder.encode(content, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // The callback receives this activity, and R.string.modify_fail is set as
                        // its error message.
                        ResponseErrorHandler callback = new ModifyGroupNameCallback(ContentInputActivity.this);
                        callback.setErrorMessageRes(R.string.modify_fail);
                        ApiClient.getInstance().optCustomAuthorityGroup(groupId, newValue, null, 3, callback);

                    }
                }else{
                    // Trimmed before use. A requestCode not listed below leaves params empty, yet
                    // the request is still sent.
                    content = content.trim();
                    final HashMap<String, String> params = new HashMap<String, String>();
                    switch (requestCode) {
                        case 1000:
                            params.put("nick_name", content);
                            break;
                        case 1001:
                            params.put("mood_words", content);
                            break;
                        case 1002:
                            params.put("celphone", content);
                            break;
                        case 1003:
                            params.put("landline", content);
                            break;
                        case 1016:
                            params.put("landline_cornet", content);
                            break;
                        case 1007:
                            params.put("email", content);
                            break;
                        case 1015:
                            params.put("phone_cornet", content);
                            break;
                        default:
                            break;
                    }
                    // Network is checked before the equality test here, the reverse of the 1014
                    // branch. So an unchanged value while offline shows the network toast instead
                    // of closing.
                    if (!WhistleUtils.isNetworkAvailable(ContentInputActivity.this)) {
                        BottomToast.makeText(getString(R.string.network_Unavailable), 0).show();
                    } else if (originalContent.equals(content)) {
                        finish();
                    } else {
                        progressDialog = WhistleUtils.showLoadingDialog(ContentInputActivity.this, "修改中...", false, null);
                        // The callback is given the trimmed content along with this activity.
                        ResponseErrorHandler callback = new ModifyTextCallback(ContentInputActivity.this, content);
                        callback.setErrorMessageRes(R.string.modify_fail);
                        ApiClient.getInstance(ContentInputActivity.this).setUserInfo(params, callback);
                    }
                }
            }

        });
        return rightTextView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Both values default to 0, which means a user-info commit with no content rule.
        requestCode = intent.getIntExtra("requestCode", 0);
        commitRule = intent.getIntExtra("canCommitNull", 0);
        if(requestCode==1014){
            groupId=intent.getStringExtra("GroupId");
        }


        // Copies every launch extra into the cancel result, so a caller that gets RESULT_CANCELED
        // also gets back its own extras.
        Intent canelIntent = new Intent();
        canelIntent.putExtras(intent);
        setResult(RESULT_CANCELED, canelIntent);

        textStyle = intent.getIntExtra("KEY_TEXT_STYLE", 0);
        if (textStyle == 0) {
            setContentView(R.layout.content_input_layout);
            numberTip = (TextView) findViewById(R.id.NumberTip);
        } else if (textStyle == 1) {
            setContentView(R.layout.content_input_one_line_layout);
            numberTip = (TextView) findViewById(R.id.NumberTip);
            // The counter is hidden but still updated, and the commit handler still parses it.
            numberTip.setVisibility(View.GONE);
        } else if (textStyle == 2){
            setContentView(R.layout.content_input_select_layout);
            rightDetailView = (PreferenceRightDetailView) findViewById(R.id.inputEt);
            rightDetailView.setTitle(intent.getStringExtra("Title"));
            // The screen title is read back from the selector after setTitle, so both show the
            // same text.
            setIphoneTitle(rightDetailView.getTitle().toString());
            tipsText = (TextView) findViewById(R.id.tips);
            tipsText.setText(intent.getStringExtra("Tips"));
            // The selector branch needs no keyboard, so it is hidden here.
            CommonUtils.hideSoftKeyboard(this);
            rightDetailView.setContent(intent.getStringExtra("Content"));

            rightDetailView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Defaults are used when the content is empty or not three dash-separated
                    // parts. "2020-3-7" gives 2020, 3, 7, while "2020/03/07" keeps 1993-1-1. A
                    // parse failure keeps the fields already assigned: "2020-x-1" yields 2020-1-1.
                    int year = 1993;
                    int month = 1;
                    int day = 1;
                    try {
                        String dateStr = rightDetailView.getContent().toString();
                        if (!TextUtils.isEmpty(dateStr)) {
                            String[] dates = dateStr.split("-");
                            if (dates.length == 3) {
                                year = Integer.parseInt(dates[0]);
                                month = Integer.parseInt(dates[1]);
                                day = Integer.parseInt(dates[2]);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The listener is attached after the popup is constructed; only onDateSelected
                    // below feeds the chosen date back.
                    DatePickerPopup popup = new DatePickerPopup(ContentInputActivity.this, year, month, day);
                    popup.listener = new DatePickerPopup.DateSelectListener() {

                        @Override
                        public void onDateSelected(String date) {
                            // The popup gives the date with month and day padded to two digits,
                            // for example "2020-03-07".

                            if (!date.equals(originalContent)) {
                                // Only a date different from originalContent is written to the
                                // selector; the commit handler reads it from there.
                                rightDetailView.setContent(date);
                            }
                        }

                    };
                }
            });
            // Returning here skips the whole text-editor setup: extras, counter, commit-rule
            // listeners, input type and the soft keyboard request.
            return;
        }

        inputEditText = (AnanEditText) findViewById(R.id.inputEt);
        tipsParent = findViewById(R.id.tips_parent);
        tipsText = (TextView) findViewById(R.id.tips);
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            // When "wrapContent" is set, the editor's layout height is changed to WRAP_CONTENT, so
            // the box sizes to its text.
            if (extras.getBoolean("wrapContent", false)) {
                inputEditText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            singleLine = extras.getBoolean("isSingleLine", false);
            canTurnLine = extras.getBoolean("canTurnLine", true);
            inputEditText.setSingleLine(singleLine);
            hintText = extras.getString("HintText");
            tips = extras.getString("Tips");
            if (!TextUtils.isEmpty(tips)) {
                tipsText.setText(tips);
                if (tipsParent != null){
                	tipsParent.setVisibility(View.VISIBLE);
                }
            } else {
                if (tipsParent != null){
                	tipsParent.setVisibility(View.GONE);
                }
            }
            String title = extras.getString("Title");
            if (title != null) {
                setIphoneTitle(title);
            }
            // A missing "MaxTextLength" extra gives 999, not the field's 12.
            maxLength = extras.getInt("MaxTextLength", 999);
            inputEditText.setHint(hintText);
            originalContent = extras.getString("Content");

            // 设置最大输入的字符数
            inputEditText.setMaxLength(maxLength);
            boolean isLimitInput = extras.getBoolean("isLimitInput");
            inputEditText.setInputLimited(isLimitInput);
            // Sets the counter colour for the starting state: red when the remaining length is
            // negative, the hint colour otherwise.
            if (inputEditText.getRemainLength() < 0) {
                numberTip.setTextColor(getResources().getColor(R.color.time_count_red));
            } else {
                numberTip.setTextColor(getResources().getColor(R.color.comment_edit_hint));
            }

            // When line breaks are not allowed, the listener returns true for the Done action and
            // for an Enter key event. This reports the action as handled by this listener.
            if (!canTurnLine) {
                inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        return (actionId == EditorInfo.IME_ACTION_DONE) || ((actionId == EditorInfo.IME_NULL) && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
                    }
                });
            }

            if (!TextUtils.isEmpty(originalContent)) {
                inputEditText.setText(originalContent, maxLength);
                // Moving the cursor is deferred to the first layout pass. The listener removes
                // itself first, so it runs only once.
                inputEditText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        inputEditText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        inputEditText.setSelection(inputEditText.getText().length()); //将光标移到最后
                    }
                });
                // Shows the remaining count for the preset text; the other branch shows it for an
                // empty editor.
                numberTip.setText(String.valueOf(inputEditText.getRemainLength()));
            } else {
                numberTip.setText(String.valueOf(inputEditText.getRemainLength()));
            }
        }
        // Rules 4 to 7 leave the button always enabled. For the other rules it is enabled when the
        // text is non-empty, or whenever the rule is 0. For example, under rule 1 an empty editor
        // disables the button, even though the commit check itself would accept "".
        if (commitRule != 5 && commitRule != 4 && commitRule != 6&&commitRule!=7) {
            rightTextView.setEnabled(!TextUtils.isEmpty(inputEditText.getText().toString()) || commitRule == 0);
            inputEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Recomputes the same condition after every edit, so the button follows the
                    // text.
                    rightTextView.setEnabled(!TextUtils.isEmpty(inputEditText.getText().toString()) || commitRule == 0);
                }
            });
        }

        // Each change in length reports the remaining count. It is written to numberTip, which
        // both colours the counter and blocks over-long commits.
        inputEditText.addCharChangeListener(new AnanEditText.CharChangeListener() {

            // 输入的长度发生变化时
            @Override
            public void onCharNum(int remain) {
                numberTip.setText("" + remain);
                if (remain < 0) {
                    numberTip.setTextColor(getResources().getColor(R.color.time_count_red));
                } else {
                    numberTip.setTextColor(getResources().getColor(R.color.comment_edit_hint));
                }
            }
        });

        // Rules 5, 6 and 7 switch to the phone keypad; rule 4 (email) keeps the layout's input
        // type.
        if (commitRule == 5 || commitRule == 6 || commitRule == 7) {
            inputEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(inputEditText, 0);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A back key-up finishes with whatever result is set, RESULT_CANCELED unless a commit
        // changed it. True is returned for every key, so no key-up reaches the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }


    /**
     * Asks the activity to show its managed dialog with id 0 through Activity.showDialog; the View
     * argument is not used.
     */
    public void showClearMessage(View v) {
        this.showDialog(0);
    }

}
