/*
 * Lets the user review the SMS text for a notice and pick when it is sent, then returns both to
 * the caller as a JSON string. onCreate builds the time buttons in two radio groups. It fills the
 * editor either from a read-only template or from passed-in or default text, and restores the
 * chosen time slot from the intent. The text watcher and the radio listener keep the counter, the
 * contentEdited flag and selectedTimeType current. Back press and the left title view both go
 * through confirmAndSend, which asks before sending blank text. sendResult then packs the slot
 * index, time type, send time and edited content into the result and finishes.
 */
package com.prirarix.whistle.module.notice.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prirarix.baselib.widget.AnanEditText;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.utils.Constants;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.notice.util.CommonUtils;
import app.text.TextHelper;
import app.listener.ContinuousClickListener;
import app.notice.listener.CustomTimeClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in public fields shared by onCreate, the listeners and sendResult;
 * selectedTimeType is an index into timeButtons and into the send-time hours table.
 */
public class SMSEditActivity extends IphoneTitleBarActivity {

    /** 短信内容字数上限 */
    private static final int SMS_CONTENT_WORD_LIMIT = 45;
    /** 短信模板中的应用名占位符 */
    private static final String SMS_ORIGIN_TEXT_APP_NAME = "${placeholder_app_name}";
    /** 短信模板中的通知标题占位符 */
    private static final String SMS_ORIGIN_TEXT_NOTICE_TITLE = "${placeholder_notice_title}";
    /** 省略号 */
    private static final String ELLIPSIS = "\u2026";

    /** 内容编辑框 */
    public AnanEditText contentEdit;
    /** 字数限制文本 */
    public TextView wordsLimitText;
    /** 时间提示文本 */
    public TextView timeTipsText;
    /** 时间选择面板 */
    public LinearLayout checkPanel;
    /** 时间选择按钮组：第一行 */
    public RadioGroup topTimeGroup;
    /** 时间选择按钮组：第二行 */
    public RadioGroup bottomTimeGroup;
    /** 所有时间选择按钮的集合 */
    public List<RadioButton> timeButtons;
    /**
     * The default send-time flag is defaultIndex + 1, so an intent without one selects the button
     * at index 1, matching the initial selectedTimeType.
     */
    public static final int defaultIndex = 0;
    /** 选中的时间段序号，5为自定义时间 */
    public int selectedTimeType = 1;
    /** 上次选中的时间段序号 */
    public int lastCheckedIndex = -1;
    /** 自定义发送时间（秒） */
    public long customSendTime;
    /** 时间段数组 */
    public String[] sendTimeOptions;
    /** 内容是否已编辑 */
    public boolean contentEdited;
    /** 编辑框中去除首尾空白的内容 */
    public String trimmedContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIphoneTitle(R.string.notice_sms_notification);
        setContentView(R.layout.activity_sms_edit_layout);
        sendTimeOptions = getResources().getStringArray(R.array.sms_send_time_array);
        contentEdit = (AnanEditText) $(R.id.edit_sms_content);
        wordsLimitText = (TextView) $(R.id.sms_words_limit);
        // This is a placeholder counter that is overwritten once the editor has its initial text.
        wordsLimitText.setText("0/" + SMS_CONTENT_WORD_LIMIT);
        timeTipsText = (TextView) $(R.id.text_time_tips);
        // 代码构建时间选择面板
        checkPanel = (LinearLayout) $(R.id.check_panel);
        // Two groups let the buttons wrap onto two rows, but a RadioGroup only enforces single
        // choice among its own children, so the checked-change listener clears the other group by
        // hand.
        topTimeGroup = new RadioGroup(this);
        topTimeGroup.setOrientation(RadioGroup.HORIZONTAL);
        bottomTimeGroup = new RadioGroup(this);
        bottomTimeGroup.setOrientation(RadioGroup.HORIZONTAL);
        LinearLayout.LayoutParams bottomGroupLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomGroupLP.setMargins(0, CommonUtils.dpToPx(this, 9f), 0, 0);
        bottomTimeGroup.setLayoutParams(bottomGroupLP);
        timeButtons = new ArrayList<>();
        // 生成时间段选择按钮
        for (int i = 0; i < sendTimeOptions.length; i++) {
            String timeText = sendTimeOptions[i];
            RadioGroup.LayoutParams timeButtonLP = new RadioGroup.LayoutParams(
                    CommonUtils.dpToPx(this, 96f), CommonUtils.dpToPx(this, 32f));
            timeButtonLP.setMargins(0, 0, CommonUtils.dpToPx(this, 9f), 0);
            // Each button is 96x32 dp with a 9 dp right gap, and the transparent button drawable
            // hides the radio circle so the selector background shows the checked state.
            RadioButton button = new RadioButton(this);
            button.setLayoutParams(timeButtonLP);
            button.setText(timeText);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            button.setTextColor(getResources().getColorStateList(R.color.selector_sms_check_time_text));
            button.setButtonDrawable(android.R.color.transparent);
            button.setGravity(Gravity.CENTER);
            button.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.selector_sms_time_check));
            // 前3个添加到第一行
            if (i < 3) {
                topTimeGroup.addView(button);
            }
            // 其余添加到第二行
            else {
                bottomTimeGroup.addView(button);
            }
            // Buttons are added in array order, so the list index equals the option index stored
            // as selectedTimeType.
            timeButtons.add(button);
        }
        // 把选项面板添加到LinearLayout
        checkPanel.addView(topTimeGroup);
        checkPanel.addView(bottomTimeGroup);
        topTimeGroup.setOnCheckedChangeListener(checkedChangeListener);
        bottomTimeGroup.setOnCheckedChangeListener(checkedChangeListener);
        // 设置自定义时间段按钮点击监听
        RadioButton customTimeButton = timeButtons.get(timeButtons.size() - 1);
        customTimeButton.setOnClickListener(new CustomTimeClickListener(this, 300));
        // 填充数据
        Intent intent = getIntent();
        String noticeTitle = intent.getStringExtra("key_sms_notice_title").trim();
        String appName = getResources().getString(R.string.whistle_app_name);
        // The app name is capped at 8 characters: a 10-character name keeps its first 7 and gains
        // the ellipsis, giving exactly 8.
        int appNameMaxLength = 8;
        int appNameMaxIndex = appNameMaxLength - 1;
        appName = appName.length() > appNameMaxLength ?
                appName.substring(0, appNameMaxIndex) + ELLIPSIS
                : appName;
        // 开启自定义短信文案时，使用模板内容且不可编辑
        boolean isCustomSmsContent = 1 == application.smsTemplateFlag;
        if (isCustomSmsContent) {
            contentEdit.setEnabled(false);
            String originSMSContent = application.pendingTitle;
            if (originSMSContent.contains(SMS_ORIGIN_TEXT_APP_NAME)) {
                originSMSContent = originSMSContent.replace(SMS_ORIGIN_TEXT_APP_NAME, appName);
            }
            // Removing the title placeholder measures the fixed part of the message; a fixed part
            // of 30 characters leaves 15, so a 20-character title becomes its first 14 characters
            // plus the ellipsis and the message totals 45.
            String titleReplacement = originSMSContent.replace(SMS_ORIGIN_TEXT_NOTICE_TITLE, "");
            // 去掉标题变量后剩余的可用字数
            int maxLimitWithoutTitle = SMS_CONTENT_WORD_LIMIT - titleReplacement.length();
            // 标题超出剩余字数时截取通知标题
            if (noticeTitle.length() > maxLimitWithoutTitle) {
                noticeTitle = noticeTitle.substring(0, maxLimitWithoutTitle - 1).concat(ELLIPSIS);
            }
            // 如果模板包含标题变量
            if (originSMSContent.contains(SMS_ORIGIN_TEXT_NOTICE_TITLE)) {
                originSMSContent = originSMSContent.replace(
                        SMS_ORIGIN_TEXT_NOTICE_TITLE, noticeTitle);
            }
            contentEdit.setText(originSMSContent);
            // Template text counts as edited, so sendResult includes it whenever it is not blank.
            contentEdited = true;
        }
        else {
            contentEdit.setEnabled(true);
            String content = intent.getStringExtra("key_sms_content");
            // Otherwise the title is capped at 18: a 20-character title becomes 17 characters plus
            // the ellipsis.
            int titleMaxLength = 18;
            int titleMaxIndex = titleMaxLength - 1;
            noticeTitle = noticeTitle.length() > titleMaxLength ?
                    noticeTitle.substring(0, titleMaxIndex) + ELLIPSIS
                    : noticeTitle;
            // Generated default text leaves contentEdited false, so sendResult sends no content
            // unless the user types; text passed by the caller counts as edited.
            if (TextUtils.isEmpty(content)) {
                content = getResources().getString(R.string.sms_default_content, appName, noticeTitle);
                contentEdit.setText(content);
            } else {
                contentEdit.setText(content);
                contentEdited = true;
            }
        }
        int contentLength = contentEdit.getText().toString().length();
        // The cursor goes to the end and the counter shows the real starting length.
        contentEdit.setSelection(contentLength);
        wordsLimitText.setText(contentLength + "/" + SMS_CONTENT_WORD_LIMIT);
        // The flag is an index into timeButtons. The group listeners were attached above, so
        // checking the button runs them, which sets selectedTimeType and, for fixed slots, the tip
        // text.
        int sendTimeType = intent.getIntExtra("key_sms_send_time_flag", defaultIndex + 1);
        timeButtons.get(sendTimeType).setChecked(true);
        // Index 5 is the custom slot. The stored time is in seconds, so it is multiplied by 1000
        // for the formatter, and the tip is set here because the listener skips it for the custom
        // button.
        if (sendTimeType == 5) {
            customSendTime = intent.getLongExtra("key_sms_send_time", 0L);
            SpannableStringBuilder tips = buildTimeTips(
                    Constants.SMS_TIME_FORMAT.format(customSendTime * 1000), true);
            timeTipsText.setText(tips);
        }
        // The watcher, Enter handler and filters are attached only after the initial text is set.
        // Filling the editor therefore does not flip contentEdited, and the 45-character
        // LengthFilter plus the shared filter apply to later edits without clipping the text
        // already set.
        contentEdit.addTextChangedListener(wordCountWatcher);
        contentEdit.setOnEditorActionListener(enterKeyListener);
        contentEdit.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(SMS_CONTENT_WORD_LIMIT), CommonUtils.inputFilter });
    }

    @Override
    public View createLeftView() {
        View leftView = generateDefaultLeftView();
        // The title-bar back view goes through the same confirm path as the hardware back key
        // instead of just closing.
        leftView.setOnClickListener(new ContinuousClickListener(300) {
            @Override
            public void onContinuousClick(View view) {
                confirmAndSend();
            }
        });
        return leftView;
    }

    @Override
    public void onBackPressed() {
        confirmAndSend();
    }

    /** 编辑框文本变化监听 */
    public TextWatcher wordCountWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @SuppressLint("SetTextI18n")
        @Override
        public void afterTextChanged(Editable s) {
            // Characters of the whole text are counted, matching the unit the LengthFilter limits.
            String content = contentEdit.getText().toString();
            wordsLimitText.setText(content.length() + "/" + SMS_CONTENT_WORD_LIMIT);
            // 即使是修改某一个字，这里也认为是用户主动去编辑的
            contentEdited = true;
        }
    };

    /** 键盘的回车键事件回调，消费回车键事件 */
    public TextView.OnEditorActionListener enterKeyListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning true for Enter marks the action as handled, so Enter does not trigger the
            // editor's default action; other actions and a null event return false.
            return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        }
    };

    /** 单选按钮组点击监听 */
    public RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // 遍历时间按钮取得选中项
            for (int i = 0; i < timeButtons.size(); i++) {
                RadioButton button = timeButtons.get(i);
                int timeButtonIndex = 3;
                if (i < timeButtonIndex && checkedId == button.getId()) {
                    if (button.isChecked()) {
                        String timeText = button.getText().toString();
                        timeTipsText.setText(buildTimeTips(timeText, false));
                        lastCheckedIndex = i;
                        bottomTimeGroup.clearCheck();
                        selectedTimeType = i;
                        break;
                    }
                }
                else if (i >= timeButtonIndex && checkedId == button.getId()) {
                    if (button.isChecked()) {
                        // 最后一个为自定义时间按钮，这里不更新提示
                        if (i != timeButtons.size() - 1) {
                            String timeText = button.getText().toString();
                            timeTipsText.setText(buildTimeTips(timeText, false));
                            lastCheckedIndex = i;
                        }
                        topTimeGroup.clearCheck();
                        selectedTimeType = i;
                        break;
                    }
                }
            }
        }
    };

    /**
     * 构建时间提示，时间部分使用主题色
     * @param newTime 新的时间
     * @param isCustom 时间提示用自定义还是固定的
     */
    public final SpannableStringBuilder buildTimeTips(String newTime, boolean isCustom) {
        int tipsID = isCustom ? R.string.sms_time_tips_custom :  R.string.sms_time_tips;
        // The unformatted string still contains the %1$s placeholder, so its index marks where the
        // time begins in the formatted text. If the placeholder is at index 4 and the time is
        // "10:00", the span covers 3 to 9.
        String temp = getResources().getString(tipsID);
        String tips = isCustom ? getResources().getString(tipsID, newTime)
                : getResources().getString(tipsID, newTime);
        SpannableStringBuilder builder = new SpannableStringBuilder(tips);
        ForegroundColorSpan timeColor = new ForegroundColorSpan(
                getResources().getColor(R.color.app_theme_color));
        int startIndex = temp.indexOf("%1$s");
        int endIndex = newTime.length() + startIndex;
        // 着色从占位符前一个字符开始
        builder.setSpan(timeColor, startIndex - 1, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * 确认并发送短信
     */
    public final void confirmAndSend() {
        // 内容为空时先弹框确认
        trimmedContent = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(trimmedContent)) {
            WhistleUtils.showTwoButtonDialog(this, R.string.tips, R.string.sms_content_null_tips,
                    R.string.ok, R.string.cancel, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sendResult();
                        }
                    }, null);
            return;
        }
        sendResult();
    }

    /** 发送数据结果 */
    public final void sendResult() {
        Intent dataIntent = new Intent();
        // The extra carries the chosen slot index, while the JSON carries the resolved values.
        dataIntent.putExtra("key_sms_send_time", selectedTimeType);
        JSONObject jsonObject = new JSONObject();
        // time_type is 1 for the custom slot (index 5) and 0 for fixed slots.
        CommonUtils.putInt(jsonObject, "time_type",
                selectedTimeType == 5 ? 1 : 0);
        // The send time is in seconds: the custom value as stored, or the slot's hour count times
        // 3600, so a 2-hour slot yields 7200. It goes into the JSON as a double.
        double time = selectedTimeType == 5
                ? customSendTime : Constants.SMS_SEND_TIME_HOURS[selectedTimeType] * 3600L;
        try {
            jsonObject.put("send_time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 内容已编辑且非空时才上传内容
        if (contentEdited && !TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            CommonUtils.putString(jsonObject, "content", contentEdit.getText().toString().trim());
        }
        dataIntent.putExtra("key_sms_content_json", jsonObject.toString());
        // RESULT_OK is returned even when content is left out, so the caller still receives the
        // time settings.
        setResult(RESULT_OK, dataIntent);
        finish();
    }

}
