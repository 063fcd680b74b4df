/*
 * Watches the step-one phone and password fields of BindPhoneFragment. After every edit it enables
 * the commit button only when both fields have text. The phone is trimmed, the password is not.
 */
package app.setting.eggshell;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * 控制按钮变色逻辑。
 */
public class PhoneInputWatcher implements TextWatcher {
    public final BindPhoneFragment fragment;

    public PhoneInputWatcher(final BindPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads both fields on each change, so it is correct whichever field fired.
        this.fragment.commitButton.setEnabled(
                !TextUtils.isEmpty(this.fragment.mobileInput.getText().toString().trim()) &&
                !TextUtils.isEmpty(this.fragment.codeInput.getText().toString())
        );
    }
}
