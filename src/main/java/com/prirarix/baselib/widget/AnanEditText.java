/*
 * An EditText that caps and counts characters and reports pauses in typing. The XML constructors
 * read a character limit and a limiting flag, then install a single MaxLengthFilter. On each edit
 * that filter builds the text the edit would produce, trims the insertion when limiting is on, and
 * pushes the remaining count to the CharChangeListener. A separate TextWatcher debounces changes
 * through a main-thread Handler, so the SearchTextListener gets every change plus one timeout call
 * after typing stops. Pastes are turned into plain text before the default paste runs.
 */
package com.prirarix.baselib.widget;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import app.appcenter.comment.AppCommentEditListener;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.input.ContentInputActivity;

import java.io.UnsupportedEncodingException;

@SuppressLint("AppCompatCustomView")
public class AnanEditText extends EditText {

    /**
     * 自定义InputFilter的过滤规则
     */
    public class MaxLengthFilter implements InputFilter {

        /**
         * Negative means no cap; the filter then only reports counts.
         */
        public int limit;

        public MaxLengthFilter(int limit) {
            this.limit = limit;
        }

        /**
         * Returns null to keep the inserted text as typed, or a prefix of it (possibly empty) to
         * trim or reject it, and notifies the count listener with the text that will result.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // dest is the text before the edit and [dstart, dend) is the range being replaced, so
            // joining the kept head, the new source and the kept tail gives the text as it would
            // be after the edit.
            String preString = dest.toString().substring(0, dstart);
            String endString = dest.toString().substring(dend);
            CharSequence sourceString = source.subSequence(start, end);
            String resultStr = preString + sourceString + endString;

            // Trimming only happens when the flag is on; otherwise an over-long result is accepted
            // and the listener sees a negative remaining count.
            if (limit >= 0 && resultStr.length() > limit && isInputLimited()) {
                if (overstepLimitListener != null)
                    ((AppCommentEditListener) overstepLimitListener).activity.showToast(R.string.content_is_too_long);
                CharSequence newSource = "";

                // Grows the insertion one char at a time. Example: limit 5, dest "abc" with the
                // cursor at the end, source "xyz": "abcx" has length 4, then "abcxy" has length 5,
                // so "xy" is kept and "z" is dropped.
                for (int i = 0; i < sourceString.length(); i++) {
                    CharSequence subSource = sourceString.subSequence(0, i + 1);
                    String newStr = preString + subSource + endString;
                    if (newStr.length() >= limit) {
                        // If the head and tail alone already reach the limit, the first step
                        // overshoots, newSource stays empty and the whole insertion is rejected.
                        if (newStr.length() == limit)
                            newSource = subSource;
                        notifyCharChangeListener(preString + newSource + endString);
                        return newSource;
                    }
                }
                return newSource;
            } else {
                notifyCharChangeListener(resultStr);
                return null;
            }
        }

    }

    /**
     * onTextChanged2 fires on every edit; onTimeout fires once the text has been unchanged for
     * timeout milliseconds.
     */
    public interface SearchTextListener {
        void onTimeout(String text);

        void onTextChanged2(String text);
    }

    /**
     * 字符变更监听
     */
    private CharChangeListener charChangeListener;

    private static final InputFilter[] NO_FILTERS = new InputFilter[]{};

    /**
     * 字符限制
     */
    private int maxLength = -1;

    /**
     * 是否限制过滤器
     */
    private boolean inputLimited = false;

    /**
     * 字数变化监听
     */
    public interface CharChangeListener {
        /** The number of characters still allowed; negative when over the limit. */
        void onCharNum(int remain);
    }

    /**
     * 超过字数监听
     */
    private OverstepListener overstepLimitListener;

    /**
     * Has no methods; the filter only uses it by casting it to AppCommentEditListener to show a
     * too-long toast through its activity.
     */
    public interface OverstepListener {

    }

    /**
     * No attributes are read here, so no filter is installed and maxLength stays -1 until
     * setMaxLength or setText(String, int) is called.
     */
    public AnanEditText(Context context) {
        super(context);
        initSearchInput();
    }

    public AnanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, com.prirarix.baselib.R.styleable.AnanEditText, 0, 0);
        maxLength = a.getInt(com.prirarix.baselib.R.styleable.AnanEditText_maxTextCount, -1);
        this.inputLimited = a.getBoolean(com.prirarix.baselib.R.styleable.AnanEditText_isInputLimited, false);
        // Runs after both attributes are read, so the filter starts with the XML limit; a missing
        // maxTextCount gives -1.
        setFiltersForLength(maxLength);
        initSearchInput();
    }

    public AnanEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, com.prirarix.baselib.R.styleable.AnanEditText, defStyle, 0);
        maxLength = a.getInt(com.prirarix.baselib.R.styleable.AnanEditText_maxTextCount, -1);
        this.inputLimited = a.getBoolean(com.prirarix.baselib.R.styleable.AnanEditText_isInputLimited, false);
        setFiltersForLength(maxLength);
        initSearchInput();
    }

    private Handler handler;

    /**
     * Reads the text when it runs, so the listener gets the latest text rather than the text at
     * the time of posting.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onTimeout(getText().toString());
            }
        }
    };

    private SearchTextListener listener;

    private void initSearchInput() {
        // Uses the main looper so the debounce callback and its getText() run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit cancels the pending callback and reposts it. With the 1000 ms default,
                // typing a, b, c 300 ms apart gives one onTimeout("abc") 1000 ms after the c.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, timeout);
                if (listener != null) {
                    listener.onTextChanged2(getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * True only for a two-char string whose UTF-8 form is four bytes and whose GB2312 form is one
     * byte. An unsupported charset is printed and gives false.
     */
    private boolean isEmoji(String string) {
        if (string.length() <= 1) {
            return false;
        }

        try {
            if (string.length() == 2) {
                byte[] utf8Bytes = string.getBytes("utf-8");
                byte[] gb2312Bytes = string.getBytes("gb2312");
                if (utf8Bytes.length == 4 && gb2312Bytes.length == 1) {
                    return true;
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 字符长度变更通知
     */
    private void notifyCharChangeListener(String newStr) {
        // Uses the text passed in by the filter because filters run before the edit is applied,
        // while getText() still holds the old text. Example: limit 10 and 12 chars with limiting
        // off gives -2.
        if (charChangeListener != null) {
            int remainLen = maxLength - newStr.length();
            charChangeListener.onCharNum(remainLen);
        }
    }

    /**
     * 设置显示的最大字数
     */
    private void setFiltersForLength(int maxLen) {
        // Replaces all existing filters, including any set from XML, with one MaxLengthFilter. A
        // negative length installs limit -1, so counting still happens without a cap.
        if (maxLen >= 0) {
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new MaxLengthFilter(maxLen);
            setFilters(filters);
        } else {
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new MaxLengthFilter(-1);
            setFilters(filters);
        }
    }

    /**
     * 添加字数变更监听器
     */
    public void addCharChangeListener(CharChangeListener listener) {
        // Replaces any earlier listener; only one is held.
        charChangeListener = listener;
    }

    /**
     * 获取允许最大字数
     */
    public int getMaxLength() {
        return maxLength;
    }

    /**
     * 获取剩余字数
     */
    public int getRemainLength() {
        // Example: limit 20 with "hello" gives 15; with no limit (-1) the result is always
        // negative.
        String text = getText().toString();
        return maxLength - text.length();
    }

    /**
     * Delay in milliseconds; a change only affects callbacks posted after it.
     */
    private long timeout = 1000L;

    public long getTimeout() {
        return timeout;
    }

    /**
     * 输入是否受限制
     */
    public boolean isInputLimited() {
        return inputLimited;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        switch (id) {
            case android.R.id.paste: {
                // 粘贴前将剪贴板内容替换为纯文本
                try {
                    // Rewrites the system clipboard itself to a plain copy of its first item, so
                    // spans and styles are not pasted. If there is no clip, the exception is
                    // printed and the default paste still runs.
                    ClipboardManager myClip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    CharSequence text = myClip.getPrimaryClip().getItemAt(0).getText();
                    myClip.setPrimaryClip(ClipData.newPlainText("", text));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        // Every id, paste included, still reaches the default handling.
        return super.onTextContextMenuItem(id);
    }

    /**
     * Takes effect on the next filtered edit; text already present is not trimmed.
     */
    public void setInputLimited(boolean limited) {
        this.inputLimited = limited;
    }

    /**
     * 设置允许最大字数
     */
    public void setMaxLength(int maxLength) {
        // The field is set before the filter is rebuilt, so remaining counts use the same limit.
        this.maxLength = maxLength;
        setFiltersForLength(maxLength);
    }

    public void setOnOverstepListener(OverstepListener overstepListener) {
        overstepLimitListener = overstepListener;
    }

    /**
     * Sets the limit first, then cuts the text to it. Example: ("hello world", 5) shows "hello"; a
     * negative limit shows the text whole.
     */
    public void setText(String text, int maxLength) {
        setMaxLength(maxLength);
        if (maxLength < 0) {
            setText(text);
        } else {
            if (text.length() > maxLength)
                setText(text.substring(0, maxLength));
            else
                setText(text);
        }

    }

    /**
     * Milliseconds to wait after the last edit before onTimeout.
     */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /**
     * Replaces any earlier listener; null stops both callbacks.
     */
    public void setTimeoutListener(SearchTextListener listener) {
        this.listener = listener;
    }
}
