package com.hyphenate.easeui.widget;

import android.Manifest;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.hyphenate.easeui.R;
import com.prirarix.baselib.permission.PermissionActivity;
import com.prirarix.baselib.widget.AnanEditText;

import app.listener.ContinuousClickListener;
import app.notice.util.CommonUtils;

import java.util.List;

public class EaseChatSimpleInputMenu extends EaseChatPrimaryMenuBase implements View.OnClickListener {

    private EaseEditText mEtInput;
    private View mBtnSend;
    private View mBtnGuide;
    private View mSwitchVoice;
    private View mSwitchInput;
    private View mVoicePanel;
    private View mTextInputPanel;
    private Context context;
    private ContinuousClickListener guideClickListener = new ContinuousClickListener(388) {
        @Override
        public void onContinuousClick(View v) {
            if (listener != null) {
                listener.onGuideBtnClicked();
            }
        }
    };
    private String[] permissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private View.OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    && context instanceof PermissionActivity) {
                ((PermissionActivity) context).requestPermission(permissions, new PermissionActivity.PermissionCallback() {
                    @Override
                    public void onGranted() {

                    }

                    @Override
                    public void onDenied(Context arg0, List<String> arg1) {
                        super.onDenied(arg0, arg1);
                        v.setPressed(false);
                    }
                });
            }
            if (listener != null) {
                return listener.onPressRecogVoiceTouch(v, event);
            }
            return false;
        }
    };

    public EaseChatSimpleInputMenu(Context context) {
        super(context);
        init(context);
    }

    public EaseChatSimpleInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EaseChatSimpleInputMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void addTextWatcher() {
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final boolean hasText = TextUtils.isEmpty(s) ? false : true;
                mBtnSend.setVisibility(hasText ? View.VISIBLE : View.GONE);
                mBtnGuide.setVisibility(hasText ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void init(Context ctx) {
        this.context = ctx;
        LayoutInflater.from(ctx).inflate(R.layout.ease_widget_chat_simple_input_menu, this);
        mEtInput = findViewById(R.id.et_send_message);
        mBtnSend = findViewById(R.id.btn_send);
        mBtnGuide = findViewById(R.id.btn_guide);
        mTextInputPanel = findViewById(R.id.input_text_panel);
        mVoicePanel = findViewById(R.id.input_voice_panel);
        mSwitchInput = findViewById(R.id.btn_switch_input);
        mSwitchVoice = findViewById(R.id.btn_switch_voice);
        mVoicePanel.setOnTouchListener(touchListener);
        mSwitchVoice.setOnClickListener(this);
        mSwitchInput.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        mBtnGuide.setOnClickListener(guideClickListener);
        findViewById(R.id.btn_guide1).setOnClickListener(guideClickListener);
        addTextWatcher();
    }

    @Override
    public EditText getEditText() {
        return mEtInput;
    }

    public void clearEdit() {
        mEtInput.setText("");
    }

    @Override
    public void onTextInsert(CharSequence text) {

    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btn_send) {
            if (listener != null) {
                final String text = mEtInput.getText().toString();
                mEtInput.setText("");
                listener.onSendBtnClicked(text);
            }
        } else if (id == R.id.btn_switch_voice) {
            showPanel(true);
        } else if (id == R.id.btn_switch_input) {
            showPanel(false);
        }
    }

    private void showPanel(boolean showVoise) {
        mSwitchInput.setVisibility(showVoise ? View.VISIBLE : View.GONE);
        mSwitchVoice.setVisibility(showVoise ? View.GONE : View.VISIBLE);
        mTextInputPanel.setVisibility(showVoise ? View.GONE : View.VISIBLE);
        mVoicePanel.setVisibility(showVoise ? View.VISIBLE : View.GONE);
        if (showVoise) {
            CommonUtils.hideSoftKeyboard(context);
        }
    }

    @Override
    public void onEmojiconInputEvent(CharSequence emojiContent) {

    }

    @Override
    public void onEmojiconDeleteEvent() {

    }


    @Override
    public void onExtendMenuContainerHide() {

    }

    public void setTimeOutListener(AnanEditText.SearchTextListener searchTextListener) {
        mEtInput.setTimeout(200L);
        mEtInput.setTimeoutListener(searchTextListener);
    }
}
