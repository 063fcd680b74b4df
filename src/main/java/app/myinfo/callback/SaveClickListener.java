/*
 * When save is clicked, builds a visibility settings object from nine checkboxes on the visibility
 * settings screen and hands it to the view model's save coroutine. Each checked box becomes 1 and
 * each unchecked box becomes 0. The box-to-field mapping is the same one VisibleSettingObserver
 * uses to fill the boxes, so the two classes must change together.
 */
package app.myinfo.callback;

import android.view.View;


import com.prirarix.whistle.common.entity.UserInfoVisible;
import com.prirarix.whistle.module.myinfo.view.UserInfoVisibleSettingActivity;
import com.prirarix.whistle.module.myinfo.vm.SaveUserInfoVisibleCoroutineKt;

import java.util.Objects;

import app.ui.binding.CheckBoxGroupBinding;
import user.viewmodel.UserInfoViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class SaveClickListener implements View.OnClickListener {
    public final UserInfoVisibleSettingActivity activity;

    public SaveClickListener(UserInfoVisibleSettingActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(View v) {
        UserInfoVisibleSettingActivity this$0 = this.activity;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        CheckBoxGroupBinding binding = this$0.binding;
        // The binding is re-read and null-checked before each box. If it is null at any step,
        // control falls through to the exception at the end and nothing is saved.
        if (binding != null) {
            // email starts at 0 and is raised to 1 only when optionOne is checked; the other
            // fields are computed directly.
            int email = 0;
            int celphone = binding.optionThree.isChecked() ? 1 : 0;
            CheckBoxGroupBinding binding2 = this$0.binding;
            if (binding2 != null) {
                int phoneCornet = binding2.optionSeven.isChecked() ? 1 : 0;
                CheckBoxGroupBinding binding3 = this$0.binding;
                if (binding3 != null) {
                    int celphoneTwo = binding3.optionFive.isChecked() ? 1 : 0;
                    CheckBoxGroupBinding binding4 = this$0.binding;
                    if (binding4 != null) {
                        int phoneCornetTwo = binding4.optionNine.isChecked() ? 1 : 0;
                        CheckBoxGroupBinding binding5 = this$0.binding;
                        if (binding5 != null) {
                            int celphoneThree = binding5.optionFour.isChecked() ? 1 : 0;
                            CheckBoxGroupBinding binding6 = this$0.binding;
                            if (binding6 != null) {
                                int phoneCornetThree = binding6.optionEight.isChecked() ? 1 : 0;
                                CheckBoxGroupBinding binding7 = this$0.binding;
                                if (binding7 != null) {
                                    int landline = binding7.optionTwo.isChecked() ? 1 : 0;
                                    CheckBoxGroupBinding binding8 = this$0.binding;
                                    if (binding8 != null) {
                                        int landlineCornet = binding8.optionSix.isChecked() ? 1 : 0;
                                        CheckBoxGroupBinding binding9 = this$0.binding;
                                        if (binding9 != null) {
                                            if (binding9.optionOne.isChecked()) {
                                                email = 1;
                                            }
                                            // The constructor is positional, so swapping two
                                            // arguments silently swaps two settings. For example,
                                            // with only optionThree and optionOne checked this
                                            // passes (1, 0, 0, 0, 0, 0, 0, 0, 1).
                                            UserInfoVisible userInfoVisible = new UserInfoVisible(celphone, phoneCornet, celphoneTwo, phoneCornetTwo, celphoneThree, phoneCornetThree, landline, landlineCornet, email);
                                            UserInfoViewModel viewModel = this$0.getViewModel();
                                            // Throws NullPointerException if the activity has no
                                            // view model, before any save starts.
                                            Objects.requireNonNull(viewModel);
                                            Intrinsics.checkNotNullParameter(userInfoVisible, "data");
                                            SaveUserInfoVisibleCoroutineKt.saveUserInfoVisible(viewModel, userInfoVisible);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when the binding is null. This call throws
        // UninitializedPropertyAccessException, so the throw after it never runs.
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }
}
