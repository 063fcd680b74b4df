/*
 * Keeps the bind-phone commit button in step with the code field. Only afterTextChanged acts, and
 * it re-reads the field after every edit.
 */
package app.setting.eggshell;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Verify step of phone binding: the commit button is enabled while a code is entered.
 */
public class CodeInputWatcher implements TextWatcher {
    public final BindPhoneFragment fragment;

    public CodeInputWatcher(final BindPhoneFragment fragment) {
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
        // Trimming makes a code of only spaces count as empty, so "   " leaves the button
        // disabled.
        this.fragment.commitButton.setEnabled(!TextUtils.isEmpty(this.fragment.codeInput.getText().toString().trim()));
    }
}
