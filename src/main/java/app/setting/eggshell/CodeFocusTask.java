/*
 * Runnable that asks WhistleUtils.showKeyboard to show the keyboard for the fragment's codeInput.
 * BindPhoneFragment posts it 100 ms later.
 */
package app.setting.eggshell;

import com.prirarix.whistle.common.utils.WhistleUtils;

public class CodeFocusTask implements Runnable {
    public final BindPhoneFragment fragment;

    public CodeFocusTask(final BindPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        WhistleUtils.showKeyboard(this.fragment.activity, this.fragment.codeInput);
    }
}
