/*
 * Binds a checkbox group screen to UserInfoViewModel. The loaded setting reaches
 * VisibleSettingObserver and the save result reaches SaveResultObserver; both observers get this
 * activity. The load starts only once both observers are attached. The title-bar save button is a
 * SaveClickListener given the activity, and getViewModel exposes the model.
 */
package com.prirarix.whistle.module.myinfo.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.module.myinfo.vm.GetUserInfoVisibleCoroutineKt;

import app.myinfo.callback.SaveClickListener;
import app.myinfo.callback.SaveResultObserver;
import app.myinfo.callback.VisibleSettingObserver;
import app.page.BasePresenter;
import app.ui.binding.CheckBoxGroupBinding;
import user.viewmodel.UserInfoViewModel;

/**
 * Chooses which of the user's contact fields other users may see. The current choice is loaded
 * from the server and the save button sends the new one; both results arrive through the view
 * model.
 */
public class UserInfoVisibleSettingActivity extends SwipeBackActivity<Object, BasePresenter<Object>> {
    public CheckBoxGroupBinding binding;
    public UserInfoViewModel viewModel;

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        View saveButton = generateTextRightView(R.string.save);
        saveButton.setOnClickListener(new SaveClickListener(this));
        return saveButton;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CheckBoxGroupBinding.bind(LayoutInflater.from(this).inflate(R.layout.activity_user_info_visible_screen, null));
        setContentView(binding.getRoot());
        setIphoneTitle(R.string.user_info_visible_screen_title);

        // The view model is scoped to this activity and kept across configuration changes.
        viewModel = new ViewModelProvider(this).get(UserInfoViewModel.class);
        viewModel.getUserInfo().observe(this, new VisibleSettingObserver(this));
        viewModel.getVisible().observe(this, new SaveResultObserver(this));
        // Runs on every onCreate, so a rotation loads the setting again.
        GetUserInfoVisibleCoroutineKt.getUserInfoVisible(viewModel);
    }

    public UserInfoViewModel getViewModel() {
        return viewModel;
    }
}
