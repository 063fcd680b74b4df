/*
 * Second button of BindPhoneFragment's request-limit dialog. Despite the class name, the click
 * opens the app's feedback screen for the fragment's activity and does not resend a code.
 */
package app.setting.eggshell;

import android.view.View;

import app.listener.ContinuousClickListener;

public class CodeResendClickListener extends ContinuousClickListener {
    public final BindPhoneFragment fragment;

    public CodeResendClickListener(final BindPhoneFragment fragment, int wait) {
        super(wait);
        this.fragment = fragment;
    }

    @Override
    public void onContinuousClick(View view) {
        BindPhoneFragment fragment = this.fragment;
        fragment.app.serviceProvider.showFeedback(fragment.activity);
    }
}
