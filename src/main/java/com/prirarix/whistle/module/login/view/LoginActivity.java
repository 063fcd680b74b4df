/*
 * Password login screen. Submit is enabled only when account, password and the agreement box are
 * all filled in; the login itself belongs to a LoginPresenter built on the two inputs. When the
 * server answers with status 60061, an image code prompt opens and its code is sent with a new
 * login. Its fields are public, and the helper listeners receive the activity itself, so they
 * share the margin values, the binding and the prompt state. Returning from the school picker with
 * RESULT_OK reloads the school shown.
 */
package com.prirarix.whistle.module.login.view;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolix.school.activity.SelectSchoolActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.AppConfigBean;
import com.prirarix.whistle.common.entity.CloudConfig;
import com.prirarix.whistle.common.entity.UserLoginResult;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.account.ui.LoginPresenter;
import app.dialog.click.LoginPwdDialogFragment;
import app.login.animation.KeyboardVisibilityListener;
import app.login.animation.LoginAnimationListener;
import app.login.animation.LoginCheckedChangeListener;
import app.login.animation.LoginDismissListener;
import app.login.animation.LoginReloadTask;
import app.login.animation.PasswordFocusRunnable;
import app.login.animation.PasswordVisibilityListener;
import app.login.language.LanguageClickListener;
import app.page.SimplePresenter;
import app.ui.binding.RegisterFormBinding;
import app.widget.BottomToast;

/**
 * Password login for the school chosen before: the school's name and logo on top, account and
 * password, the agreement box, forgotten password, the password tips and the language choice.
 */
public class LoginActivity extends IphoneTitleBarActivity<Object, SimplePresenter<Object>> {
    /**
     * Sent to the school picker and checked in onActivityResult.
     */
    public static final int REQUEST_SELECT_SCHOOL = 1001;

    public RegisterFormBinding binding;
    public LoginPresenter presenter;
    public boolean keyboardShown;
    /**
     * Holds the prompt that is open, if any; while its dialog is set, showImageCodeDialog does
     * nothing.
     */
    public final LoginActivityInputs inputs = new LoginActivityInputs();

    // The school name shrinks and moves up while the keyboard is shown.
    public float expandedTopMargin;
    public float collapsedTopMargin;
    /**
     * Each delta is the expanded value minus the collapsed one, the distance covered between both
     * states.
     */
    public float topMarginDelta;
    public float expandedBottomMargin;
    public float collapsedBottomMargin;
    public float bottomMarginDelta;
    public float expandedTextSize;
    public float collapsedTextSize;
    public float textSizeDelta;

    /**
     * The image code prompt that the server asks for with status 60061.
     */
    public static class LoginActivityInputs {
        public Dialog dialog;
        public EditText inputEdit;
        public TextView messageText;
    }

    /**
     * What the password focus task needs.
     */
    public static class Inputs {
        public final Context context;
        public final EditText passwordInput;

        public Inputs(Context context, EditText passwordInput) {
            this.context = context;
            this.passwordInput = passwordInput;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideIphoneTitleBar();
        View view = getLayoutInflater().inflate(R.layout.register_form, null);
        binding = RegisterFormBinding.bind(view);
        setContentView(view);

        // 24 dp in pixels: at density 3 this is 72 px, so the collapsed margin is 24 px and the
        // delta 48 px. Bottom margins take the same values.
        expandedTopMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        collapsedTopMargin = expandedTopMargin / 3;
        topMarginDelta = expandedTopMargin - collapsedTopMargin;
        expandedBottomMargin = expandedTopMargin;
        collapsedBottomMargin = collapsedTopMargin;
        bottomMarginDelta = expandedBottomMargin - collapsedBottomMargin;
        // The layout's own text size becomes the collapsed size and 1.4 times it the expanded one:
        // 30 px gives 42 px and a delta of 12 px. It must be read here, before any animation
        // changes the view.
        expandedTextSize = binding.hintText.getTextSize() * 1.4f;
        collapsedTextSize = binding.hintText.getTextSize();
        textSizeDelta = expandedTextSize - collapsedTextSize;

        presenter = new LoginPresenter(this, binding.accountInput, binding.passwordEdit) {
            @Override
            public void handleLoginError(DataObject<UserLoginResult> rsp) {
                // super runs first so the usual error handling still happens; 60061 adds the
                // prompt, with no picture when the reply has no data.
                super.handleLoginError(rsp);
                if (rsp.getStatus() == 60061) {
                    showImageCodeDialog(rsp.getMsg(), rsp.getData() == null ? null : rsp.getData().getImage());
                }
            }
        };
        // The presenter handles the submit click itself.
        binding.submitButton.setOnClickListener(presenter);

        // One watcher serves both inputs; only afterTextChanged matters, and it rechecks the
        // submit button after every edit.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonState();
            }
        };
        binding.accountInput.addTextChangedListener(watcher);
        binding.passwordEdit.addTextChangedListener(watcher);
        // The agreement box has its own listener class.
        binding.agreeCheckBox.setOnCheckedChangeListener(new LoginCheckedChangeListener(this));
        binding.clearPasswordIcon.setOnClickListener(new PasswordVisibilityListener(binding.rememberCheckBox, this));
        // Clearing the account fires the watcher, which disables submit again.
        binding.clearAccountIcon.setOnClickListener(v -> binding.accountInput.setText(""));
        binding.forgotText.setOnClickListener(v -> openResetPassword());
        binding.firstLinkText.setOnClickListener(v -> WhistleUtils.openPrivacyPage(this, false));
        binding.secondLinkText.setOnClickListener(v -> WhistleUtils.openPrivacyPage(this, true));
        binding.thirdLinkText.setOnClickListener(v -> new LoginPwdDialogFragment().show(getSupportFragmentManager(), "login_pwd_tips"));
        // The school name opens the picker only when no domain is configured; otherwise a tap does
        // nothing.
        binding.hintText.setOnClickListener(v -> {
            if (!application.hasConfigDomain()) {
                Intent intent = new Intent(this, SelectSchoolActivity.class);
                intent.putExtra("from_login", true);
                startActivityForResult(intent, REQUEST_SELECT_SCHOOL);
            }
        });
        // The language buttons sit inside hidden_view, which reloadLogin shows only in the test
        // environment. Each passes its own index, 0, 1 or 2, with the same 500.
        View languages = view.findViewById(R.id.hidden_view);
        languages.findViewById(R.id.language_system).setOnClickListener(new LanguageClickListener(500, 0, this));
        languages.findViewById(R.id.language_chinese).setOnClickListener(new LanguageClickListener(500, 1, this));
        languages.findViewById(R.id.language_english).setOnClickListener(new LanguageClickListener(500, 2, this));
        // A global layout listener on the root notices the keyboard appearing and disappearing.
        binding.rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this));

        // The school is shown first, then submit gets its first state from the empty inputs.
        reloadLogin();
        updateLoginButtonState();
    }

    /**
     * Shows the chosen school and whether it offers a language choice, password tips and
     * password reset.
     */
    public void reloadLogin() {
        CloudConfig config = application.cloudConfig;
        // Without a chosen school the name line shows the switch-school text instead.
        binding.hintText.setText(config == null ? getString(R.string.login_switch_school) : config.getName());
        if (config != null && !TextUtils.isEmpty(config.getIcon_url())) {
            ImageLoader.getInstance().displayImage(config.getIcon_url(), binding.avatarIcon);
        }
        binding.rootLayout.findViewById(R.id.hidden_view).setVisibility(application.isTestEnvironment() ? View.VISIBLE : View.GONE);
        // The password tips link appears only if the school config has a memo_ex text.
        binding.thirdLinkText.setVisibility(config != null && !TextUtils.isEmpty(config.getMemo_ex()) ? View.VISIBLE : View.GONE);
        binding.forgotText.setVisibility(application.isResetPwdEnabled() ? View.VISIBLE : View.GONE);
    }

    /**
     * Login needs an account, a password and the accepted agreement.
     */
    public void updateLoginButtonState() {
        // TextUtils.isEmpty checks only the length, so text of spaces counts as filled.
        boolean filled = !TextUtils.isEmpty(binding.accountInput.getText()) && !TextUtils.isEmpty(binding.passwordEdit.getText());
        binding.submitButton.setEnabled(filled && binding.agreeCheckBox.isChecked());
    }

    public void onKeyboardVisibilityChanged(boolean shown) {
        // The animator only yields fractions from 0 to 1 over 200 ms; LoginAnimationListener is
        // told which way it goes.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new LoginAnimationListener(this, shown));
        animator.setDuration(200);
        animator.start();
        // When the keyboard opens while the password has focus, the focus task is posted so it
        // runs after the current layout pass.
        if (shown && binding.passwordEdit.hasFocus()) {
            binding.rootLayout.post(new PasswordFocusRunnable(new Inputs(this, binding.passwordEdit)));
        }
    }

    /**
     * Shows the texts again in the language just chosen.
     */
    public void refreshLanguage() {
        // recreate builds the activity anew, so onCreate runs again and reads every text in the
        // new language.
        recreate();
    }

    public void openResetPassword() {
        // Nothing opens without a school config or its app config.
        CloudConfig config = application.cloudConfig;
        if (config != null && config.getApp_cfg() != null) {
            // a local deployment names its reset page; in the cloud, "1" only turns the link on and
            // the page is the cloud's retrieve-password address
            AppConfigBean appConfig = config.getApp_cfg();
            WhistleUtils.openWebUrl(this, appConfig.isLocalGround() ? appConfig.getReset_pwd_url() : appConfig.getBackPasswordUrl());
        }
    }

    /**
     * The server wants the code that its picture (Base64 PNG) shows; the login is sent again with it.
     */
    public void showImageCodeDialog(String message, String image) {
        // Only one prompt at a time; a repeated 60061 while one is open is ignored.
        if (inputs.dialog != null) {
            return;
        }
        View content = getLayoutInflater().inflate(R.layout.dialog_login_image_code, null);
        inputs.messageText = content.findViewById(R.id.image_code_message);
        inputs.inputEdit = content.findViewById(R.id.image_code_input);
        inputs.messageText.setText(message);
        if (!TextUtils.isEmpty(image)) {
            // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, which leaves
            // the picture empty.
            byte[] png = android.util.Base64.decode(image, android.util.Base64.DEFAULT);
            ((ImageView) content.findViewById(R.id.image_code_picture)).setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.login_image_code_title)
                .setView(content)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (DialogInterface d, int which) -> {
                    // The typed code is trimmed; an empty code only shows a toast reusing the
                    // title text, and no login is sent.
                    String code = inputs.inputEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        BottomToast.showText(this, getString(R.string.login_image_code_title));
                        return;
                    }
                    presenter.startLogin(code);
                })
                .create();
        // The dismiss listener is given inputs, the same object whose dialog field keeps a second
        // prompt away.
        dialog.setOnDismissListener(new LoginDismissListener(inputs));
        inputs.dialog = dialog;
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_SCHOOL && resultCode == RESULT_OK) {
            // The reload is posted, so it runs in a later message on the main thread rather than
            // inside the result callback.
            binding.rootLayout.post(new LoginReloadTask(this));
        }
    }
}
