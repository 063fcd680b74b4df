/*
 * Runs a two-step phone-binding flow built from two BindPhoneFragment instances that differ only
 * in their arguments. The first step (step_flag true) is added in onCreate, and the verification
 * step (step_flag false) is prepared ahead of time. inVerifyStep records which step is showing.
 * The back key and the title bar's left button both go through handleBack, so they retreat the
 * same way.
 */
package com.prirarix.whistle.module.setting.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;

import app.setting.eggshell.BindPhoneFragment;

public class BindPhoneActivity extends IphoneTitleBarActivity {
    public BindPhoneFragment phoneStepFragment;
    public BindPhoneFragment verifyStepFragment;
    public int containerId;
    public FragmentManager fragmentManager;
    public boolean inVerifyStep = false;
    public TextView leftButton;
    public String stepTitle;

    /**
     * Creates a fresh verify-step fragment with the verification hint and the submit label. It is
     * called in onCreate and again after each retreat, so a removed fragment instance is never
     * added again.
     */
    public final void initVerifyFragment() {
        this.verifyStepFragment = new BindPhoneFragment();
        String hint = getString(R.string.verify_code);
        String verify = getString(R.string.submit);
        Bundle bundle = new Bundle();
        bundle.putString("et1_hint", hint);
        bundle.putString("confirm_text", verify);
        bundle.putBoolean("step_flag", false);
        this.verifyStepFragment.setArguments(bundle);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * In the verify step, pops the back stack, removes the verify fragment, prepares a new one,
     * restores the back label and returns to the phone step; otherwise it closes the activity.
     */
    public final void handleBack() {
        if (this.inVerifyStep) {
            this.fragmentManager.popBackStack();
            this.fragmentManager.beginTransaction().remove(this.verifyStepFragment).commit();
            initVerifyFragment();
            this.leftButton.setText(getString(R.string.back));
            this.inVerifyStep = false;
            return;
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_bind_phone_layout);
        setIphoneTitle(R.string.bind_phone);
        this.phoneStepFragment = new BindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putString("et1_hint", "登录密码");
        bundle.putString("confirm_text", "下一步");
        bundle.putBoolean("step_flag", true);
        this.phoneStepFragment.setArguments(bundle);
        initVerifyFragment();
        this.containerId = R.id.container;
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        this.fragmentManager = supportFragmentManager;
        // Only the phone step is added at start; the container id is kept in a field.
        supportFragmentManager.beginTransaction().add(this.containerId, this.phoneStepFragment).commit();
    }

    @Override
    public View createLeftView() {
        // Kept in leftButton so handleBack can reset its text when leaving the verify step.
        TextView generateDefaultLeftView = (TextView) generateDefaultLeftView();
        this.leftButton = generateDefaultLeftView;
        generateDefaultLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindPhoneActivity.this.handleBack();
            }
        });
        return this.leftButton;
    }
}
