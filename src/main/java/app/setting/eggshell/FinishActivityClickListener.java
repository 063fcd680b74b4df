/*
 * First button of BindPhoneFragment's request-limit dialog, which finishes the fragment's host
 * activity when clicked.
 */
package app.setting.eggshell;

import android.view.View;

import app.listener.ContinuousClickListener;

public class FinishActivityClickListener extends ContinuousClickListener {
    public final BindPhoneFragment fragment;

    public FinishActivityClickListener(final BindPhoneFragment fragment, int wait) {
        super(wait);
        this.fragment = fragment;
    }

    @Override
    public void onContinuousClick(View view) {
        this.fragment.activity.finish();
    }
}
