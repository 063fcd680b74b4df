/*
 * Drives a two-step phone binding screen, with one class serving both steps and the "step_flag"
 * argument choosing which layout and rules apply. In step one the user enters a phone number and
 * account password, and bindPhone posts them to the server; on success it saves the phone and a
 * password hash to LocalPrefs and swaps in the activity's verify-step fragment. In step two the
 * user enters the received code, which is checked by a GET request, and on success the saved phone
 * is copied into the current user before the activity finishes. A 120-second VerifyCodeTimer gates
 * the resend button, and the host BindPhoneActivity carries shared state such as stepTitle between
 * the two instances.
 */
package app.setting.eggshell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.XEditText;
import com.prirarix.whistle.module.setting.view.BindPhoneActivity;

import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.UntypedResultTypeE1;
import app.api.AsyncExecutors;
import app.api.ResponseErrorHandler;
import app.api.CheckVerifyCodeTypeToken;
import app.database.LocalPrefs;
import app.inject.AppBasePresenter;
import app.inject.ApplicationReadyRunnable;
import app.listener.ContinuousClickListener;
import app.notice.util.AppLogger;
import app.notice.util.CommonUtils;
import app.widget.BottomToast;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Fragment for either step of phone binding; onAttach stores the host, which must be a
 * BindPhoneActivity, and createContentView reads that host, so attachment has to come first.
 */
public class BindPhoneFragment extends AppBasePresenter {
    public TextView commitButton;

    public XEditText mobileWrapper;
    public XEditText codeWrapper;
    public EditText mobileInput;
    public EditText codeInput;

    public BindPhoneActivity activity;
    public WhistleApplication app;

    public TextView countDownView;
    public TextView retryButton;
    public TextView noReceiveCodeView;
    // 是否是第一步
    public boolean mStepFlag = true;
    /**
     * Counts server status 80011 replies for this fragment instance only; bindPhone's failure
     * handler increments it before comparing, so the first nine show a toast and the tenth and
     * later show a dialog instead.
     */
    public int wrongPasswordCount = 0;
    // 重新获取验证码时使用的学号
    public String studentNumber = "";

    /**
     * Shared by the "no code received" link and the resend button in step two, and dispatched on
     * the clicked view's id.
     */
    public ContinuousClickListener retryClickListener = new ContinuousClickListener(500) {
        @Override
        public void onContinuousClick(View v) {
            switch (v.getId()) {
                case R.id.tv_no_receive_verify_code:
                    app.serviceProvider.showFeedback(activity);
                    break;

                case R.id.tv_retry_btn: {
                    if (!TextUtils.isEmpty(WhistleApplication.instance.getCurrentUser().getStudent_number())) {
                        studentNumber = WhistleApplication.instance.getCurrentUser().getStudent_number();
                        // Resends by repeating the bind request with nextStepFlag false, so
                        // success restarts the countdown rather than switching steps;
                        // activity.stepTitle supplies the password, because step one stored the
                        // entered password there before moving on.
                        bindPhone(studentNumber, activity.stepTitle, LocalPrefs.getString2("key_bind_phone", ""), false);
                    } else {
                        // The request needs a student number, so without one nothing is sent and
                        // only a debug line is logged.
                        AppLogger.debug(activity.getClass().getName(), "myInfo is null");
                    }

                    break;
                }
            }
        }
    };

    /**
     * Handles the commit button for both steps: step one either sends the bind request or skips
     * ahead, and step two checks the verification code.
     */
    public ContinuousClickListener commitClickListener = new ContinuousClickListener(500) {
        @Override
        public void onContinuousClick(View v) {
            if (!TextUtils.isEmpty(WhistleApplication.instance.getCurrentUser().getStudent_number())) {
                String studentNumber = WhistleApplication.instance.getCurrentUser().getStudent_number();
                if (mStepFlag) {
                    // 第一步，验证手机号和用户密码
                    String password = codeInput.getText().toString();
                    String mobileNumber = mobileInput.getText().toString();
                    // The number already verified on the account, used to refuse rebinding the
                    // same phone.
                    String boundPhoneNumber = app.getCurrentUser().getVerify_phone();
                    if (!CommonUtils.isValidPhone(mobileNumber)) {
                        BottomToast.showText(activity, R.string.mobile_phone_type_is_error);
                    } else if (!TextUtils.isEmpty(boundPhoneNumber) && mobileNumber.equals(boundPhoneNumber)) {
                        BottomToast.showText(activity, R.string.this_phone_number_is_your_bond);
                    } else {
                        // The phone and password hash saved after the last successful bind request
                        // decide whether a new request is needed.
                        String savedPhone = LocalPrefs.getString2("key_bind_phone", "");
                        String currentPhone = mobileInput.getText().toString();
                        String savedPasswordHash = LocalPrefs.getString2("key_virgin", "");
                        String passwordHash = CommonUtils.md5Hex(codeInput.getText().toString());
                        // A different phone from the saved one always needs a fresh bind request,
                        // which sends a new code.
                        if (!TextUtils.isEmpty(savedPhone) && !currentPhone.equals(savedPhone)) {
                            bindPhone(studentNumber, password, mobileNumber, true);
                        } else if (app.firstLaunch) {
                            bindPhone(studentNumber, password, mobileNumber, true);
                        } else if (!TextUtils.isEmpty(savedPasswordHash) && !passwordHash.equals(savedPasswordHash)) {
                            BottomToast.showText(activity, R.string.password_is_error);
                        } else {
                            // 验证码仍在有效期内，直接进入第二步
                            if (TextUtils.isEmpty(LocalPrefs.getString2("key_bind_phone", ""))) {
                                LocalPrefs.putString("key_bind_phone", currentPhone);
                            }
                            // Carries the entered password to the next step, where the resend
                            // button uses it as the password argument of bindPhone.
                            activity.stepTitle = codeInput.getText().toString();
                            switchToNextStep();
                            WhistleUtils.showSingleButtonDialogRes(activity, R.string.hint,
                                    R.string.verify_code_120s_limit_content, R.string.know, false, null);
                        }
                    }
                } else {
                    // 用户第二次输入验证码，这个时候是一个api请求
                    String code = codeInput.getText().toString();
                    // Shows a loading state that the handler's onResponse hides again through
                    // showContent.
                    setLoadingState(1);
                    ApiClient apiClient = ApiClient.getInstance();
                    ResponseErrorHandler handler = new ResponseErrorHandler() {
                        @Override
                        public void onResponse(ApiRequest apiRequest) {
                            super.onResponse(apiRequest);
                            BindPhoneFragment.this.showContent();
                            DataObject object = (DataObject) apiRequest.data;
                            AppLogger.info("BindPhoneNumber", new StringBuilder(" checkVerifyCode  errorCode: ")
                                    .append(object.getStatus())
                                    .append("  errorMsg: ").append(object.getMsg()).toString());
                        }

                        @Override
                        public void handleFailure(ApiRequest apiRequest) {
                            DataObject object = (DataObject) apiRequest.data;
                            final int code = object.getStatus();
                            switch (code) {
                                case 80014:
                                case 80005: {
                                    WhistleUtils.showTwoButtonDialog(activity,
                                            R.string.hint, R.string.verify_code_input_counts_to_many,
                                            R.string.try_again_another_day,
                                            R.string.question_feedback,
                                            false, new ContinuousClickListener(500) {
                                                @Override
                                                public void onContinuousClick(View v) {
                                                    activity.finish();
                                                }
                                            }, new ContinuousClickListener(500) {
                                                @Override
                                                public void onContinuousClick(View v) {
                                                    app.serviceProvider.showFeedback(activity);
                                                }
                                            });

                                    break;
                                }
                                case 80009:
                                case 80007: {
                                    BottomToast.showText(activity, R.string.verify_code_is_error);
                                    break;
                                }
                                default: {
                                    BottomToast.showText(activity, object.getMsg());
                                    break;
                                }
                            }
                        }

                        @Override
                        public void handleSuccess(ApiRequest apiRequest) {
                            UserBean userBean = app.getCurrentUser();
                            userBean.setVerify_phone(LocalPrefs.getString2("key_bind_phone", ""));
                            app.updateUserInfo(userBean);
                            BottomToast.showText(activity, R.string.bind_phone_successfully);
                            activity.finish();
                        }
                    };
                    HashMap params = new HashMap();
                    params.put("student_number", studentNumber);
                    params.put("code", code);
                    Type type = new CheckVerifyCodeTypeToken(apiClient).getType();
                    // The code check goes out as a GET request with student_number and code, run
                    // asynchronously, with results coming back through the handler above.
                    AsyncExecutors.execute(new ApiRequest(100076, "m=user&a=checkVerifyCode", params, handler, type,
                            HttpRequest.HttpMethod.GET));
                }
            } else {
                AppLogger.debug(activity.getClass().getName(), "myInfo is null");
            }
        }
    };

    /**
     * Countdown for the resend button. Building it, even before start, hides the resend button,
     * shows the countdown text and moves the code field beside the countdown, while onFinish
     * reverses all three.
     */
    public class VerifyCodeTimer extends CountDownTimer {

        /**
         * Set once fewer than 100 ms remain, after which onTick stops updating the text.
         */
        public boolean finished = false;

        public VerifyCodeTimer(long t, long i) {
            super(t, i);
            countDownView.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            setCountDownLayout(BindPhoneFragment.this, false);
        }

        @Override
        public void onFinish() {
            countDownView.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);

            setCountDownLayout(BindPhoneFragment.this, true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (!finished) {
                // Shows whole seconds left; with the 120100 ms total used here, the first tick
                // gives 120100 / 1000 = 120, so the display starts at "120s" and not "119s".
                countDownView.setText(String.valueOf(millisUntilFinished / 1000L) + "s");
                if (millisUntilFinished < 100L) {
                    finished = true;
                }
            }
        }

    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The two XEditText wrappers are fetched by id and their inner EditTexts kept, since every
        // later rule is applied to the inner fields.
        final View rootView = inflater.inflate(R.layout.fragment_bind_phone, null);
        rootView.setOnClickListener(this.retryClickListener);
        this.mobileWrapper = rootView.findViewById(R.id.et1);
        this.codeWrapper = rootView.findViewById(R.id.et2);
        this.mobileInput = this.mobileWrapper.getEditText();
        this.codeInput = this.codeWrapper.getEditText();
        this.commitButton = rootView.findViewById(R.id.tv_commit_btn);
        Bundle bundle = getArguments();
        this.codeInput.setHint(bundle.getString("et1_hint"));
        this.commitButton.setText(bundle.getString("confirm_text"));
        this.mStepFlag = bundle.getBoolean("step_flag");
        this.app = WhistleApplication.instance;
        // 第一步需要输入手机号，第二步只需要验证码
        if (this.mStepFlag) {
            // Tells the host that the password step is showing; step two sets the same flag to
            // true.
            this.activity.inVerifyStep = false;
            this.mobileInput.setHint(R.string.bind_phone_mobile_phone_hint);

            // 输入框内容限制
            this.mobileInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            this.mobileInput.setEnabled(true);
            this.mobileInput.setInputType(InputType.TYPE_CLASS_NUMBER);

            UserBean userBean = app.getCurrentUser();
            // The default user has no account data, so pre-filling is skipped for it.
            if (userBean != UserBean.getDefaultUser()) {
                String celphone = userBean.getCelphone();
                // 尚未绑定手机号时，预填用户的手机号
                if (TextUtils.isEmpty(userBean.getVerify_phone()) && !TextUtils.isEmpty(celphone)) {
                    this.mobileInput.setText(celphone);
                }
            }
            // In step one the second field holds the account password, so it is masked and limited
            // to 16 characters.
            this.codeInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            this.codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            this.mobileInput.requestFocus();

            // 控制按钮的变色逻辑
            this.commitButton.setEnabled(
                    !TextUtils.isEmpty(this.mobileInput.getText().toString().trim()) &&
                            !TextUtils.isEmpty(this.codeInput.getText().toString().trim())
            );

            final TextWatcher watcher = new PhoneInputWatcher(this);
            this.mobileInput.addTextChangedListener(watcher);
            this.codeInput.addTextChangedListener(watcher);

            // Focus is handed to a task posted 100 ms later on the app's main handler, not taken
            // synchronously while the view is being built.
            this.app.mainHandler.postDelayed(new MobileFocusTask(this), 100L);
        } else {
            // 倒计时面板
            this.countDownView = rootView.findViewById(R.id.tv_time_count_down);
            this.retryButton = rootView.findViewById(R.id.tv_retry_btn);
            this.noReceiveCodeView = rootView.findViewById(R.id.tv_no_receive_verify_code);
            this.noReceiveCodeView.setVisibility(View.VISIBLE);
            this.noReceiveCodeView.setOnClickListener(this.retryClickListener);
            // In step two the phone cannot be edited; the saved number appears only as the hint,
            // and its clear button is hidden so the field cannot be emptied.
            this.mobileInput.setHint(LocalPrefs.getString2("key_bind_phone", ""));
            this.mobileInput.setEnabled(false);

            // 取消输入框的旁边可能会出现的删除按钮
            this.mobileWrapper.getClearBtn().setVisibility(View.INVISIBLE);

            // The verification code field takes digits only, up to 10.
            this.codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            this.codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

            // 控制上面一步的按钮内容
            this.activity.leftButton.setText("\u4e0a\u4e00\u6b65");

            this.activity.inVerifyStep = true;
            this.codeInput.requestFocus();

            // In step two only the code field decides whether commit is enabled.
            this.commitButton.setEnabled(!TextUtils.isEmpty(this.codeInput.getText().toString().trim()));
            this.codeInput.addTextChangedListener(new CodeInputWatcher(this));

            this.app.mainHandler.postDelayed(new CodeFocusTask(this), 100L);

            // 开始120秒的倒计时
            new VerifyCodeTimer(120100L, 1000L).start();
            // Both the no-code link and the resend button route to retryClickListener, which tells
            // them apart by view id.
            this.retryButton.setOnClickListener(retryClickListener);
        }

        this.commitButton.setOnClickListener(this.commitClickListener);

        return rootView;
    }

    /**
     * Sends student number, password and phone as a POST bind request. nextStepFlag true means
     * step one's first submit, where success moves to step two; false means a resend from step
     * two, where success only restarts the countdown.
     */
    public final void bindPhone(final String studentNumber, final String code, final String phoneNumber, final boolean nextStepFlag) {
        setLoadingState(1);
        ApiClient apiClient = ApiClient.getInstance();
        ResponseErrorHandler handler = new ResponseErrorHandler() {
            @Override
            public void onResponse(ApiRequest apiRequest) {
                super.onResponse(apiRequest);
                BindPhoneFragment.this.showContent();
                DataObject object = (DataObject) apiRequest.data;
                AppLogger.info("BindPhoneNumber",
                        new StringBuilder("  bindPhoneNumber  errorCode: ").append(object.getStatus())
                                .append("  errorMsg: ").append(object.getMsg()).toString());
            }

            @Override
            public void handleFailure(ApiRequest apiRequest) {
                DataObject object = (DataObject) apiRequest.data;
                final int code = object.getStatus();
                switch (code) {
                    // 80010 and 80003 show the request-limit dialog with the too-many-requests
                    // message, and 80005 shows the same dialog with the too-many-inputs message.
                    case 80010:
                    case 80003: {
                        // 申请验证码过于频繁
                        showRequestLimitDialog(BindPhoneFragment.this, R.string.verify_code_request_counts_to_many);
                        break;
                    }

                    case 80005: {
                        // 验证码校验次数过多
                        showRequestLimitDialog(BindPhoneFragment.this, R.string.verify_code_input_counts_to_many);
                        break;
                    }

                    case 80011: {
                        if (++wrongPasswordCount > 9) {
                            WhistleUtils.showSingleButtonDialogRes(activity, R.string.hint,
                                    R.string.password_input_error_counts_to_many, R.string.ok_ok, false, null);
                        } else {
                            BottomToast.showText(activity, R.string.password_is_error);
                        }

                        break;
                    }
                    case 80016: {
                        BottomToast.showText(activity, R.string.this_phone_number_is_bond);
                        break;
                    }

                    default: {
                        BottomToast.showText(activity, object.getMsg());
                        break;
                    }
                }
            }

            @Override
            public void handleSuccess(ApiRequest apiRequest) {
                // Clears firstLaunch so that a later commit in step one can skip the request when
                // the phone and password match what was saved.
                app.firstLaunch = false;
                if (app.handler == null) {
                    app.handler = new Handler();
                }
                // Removing every pending callback first means only one delayed
                // ApplicationReadyRunnable is queued, running 120 seconds after the latest
                // successful bind.
                app.handler.removeCallbacksAndMessages(null);
                app.handler.postDelayed(new ApplicationReadyRunnable(app), 120 * 1000);
                if (nextStepFlag) {
                    // stepTitle keeps the password for resends, and the MD5 hash and phone saved
                    // here are what the step-one commit later compares against.
                    activity.stepTitle = code;
                    switchToNextStep();
                    LocalPrefs.putString("key_virgin", CommonUtils.md5Hex(code));
                    LocalPrefs.putString("key_bind_phone", phoneNumber);
                } else {
                    // 开始120秒的倒计时
                    new VerifyCodeTimer(120100L, 1000L).start();
                }
            }
        };
        // The password travels under the "password" key even though the parameter is named code.
        HashMap params = new HashMap();
        params.put("student_number", studentNumber);
        params.put("password", code);
        params.put("verify_phone", phoneNumber);
        Type type = new UntypedResultTypeE1(apiClient).getType();
        AsyncExecutors.execute(new ApiRequest(100077, "m=user&a=bindPhoneNumber", params, handler, type,
                HttpRequest.HttpMethod.POST));
    }

    /**
     * Empties the password field before leaving, then replaces the host's container with its
     * verify-step fragment on the back stack, so pressing back returns to step one.
     */
    public final void switchToNextStep() {

        codeInput.setText("");

        FragmentTransaction transaction = this.activity.fragmentManager.beginTransaction();
        transaction.replace(this.activity.containerId, this.activity.verifyStepFragment);

        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 222 closes the whole screen only when it comes back RESULT_OK;
        // any other result leaves it open.
        if (requestCode == 222) {
            if (resultCode == Activity.RESULT_OK) {
                activity.finish();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws if the host is any other activity, and every later use of activity
        // depends on this assignment.
        this.activity = (BindPhoneActivity) activity;
    }

    /**
     * Places the code field to the left of either the resend button or the countdown text,
     * whichever is showing, at 48 dp high with a 10 dp right margin converted to pixels for the
     * host's screen.
     */
    public static void setCountDownLayout(BindPhoneFragment fragment, boolean showRetryBtn) {
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(fragment.activity, 48.0F));
        params.addRule(RelativeLayout.LEFT_OF, showRetryBtn ? R.id.tv_retry_btn : R.id.tv_time_count_down);
        params.rightMargin = CommonUtils.dpToPx(fragment.activity, 10.0F);
        fragment.codeWrapper.setLayoutParams(params);
    }

    /**
     * Two-button dialog for request limits: the first button uses FinishActivityClickListener and
     * the second CodeResendClickListener, each given this fragment and the same 500 argument as
     * the other click listeners.
     */
    public static void showRequestLimitDialog(BindPhoneFragment fragment, int errorMessageResource) {
        WhistleUtils.showTwoButtonDialog(fragment.activity,
                R.string.hint, errorMessageResource,
                R.string.try_again_another_day, R.string.question_feedback,
                false, new FinishActivityClickListener(fragment, 500), new CodeResendClickListener(fragment, 500));
    }
}
