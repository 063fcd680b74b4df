/*
 * Fills the nine visibility checkboxes from a UserInfoVisible value each time the observed data
 * changes. Its box-to-field mapping is the inverse of the one SaveClickListener uses when saving.
 * As a result, a loaded value saved back unchanged gives the same settings, as long as every field
 * is 0 or 1.
 */
package app.myinfo.callback;

import androidx.lifecycle.Observer;

import com.prirarix.whistle.common.entity.UserInfoVisible;
import com.prirarix.whistle.module.myinfo.view.UserInfoVisibleSettingActivity;

import app.ui.binding.CheckBoxGroupBinding;

import kotlin.jvm.internal.Intrinsics;

/**
 * 可见性设置监听 
 */
public final class VisibleSettingObserver implements Observer {
    public final UserInfoVisibleSettingActivity activity;

    public VisibleSettingObserver(UserInfoVisibleSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        UserInfoVisibleSettingActivity this$0 = this.activity;
        // A value of another type fails this cast. A null value passes the cast but throws on the
        // first getter below.
        UserInfoVisible it = (UserInfoVisible) obj;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        CheckBoxGroupBinding binding = this$0.binding;
        // As in the save listener, the binding is re-read before each box. A null binding at any
        // step stops the update partway, with the earlier boxes already set, and ends in the
        // exception below.
        if (binding != null) {
            // Only the exact value 1 checks a box. 0 and any other value, such as 2 or -1, leave
            // it unchecked, and a later save writes it back as 0.
            binding.optionThree.setChecked(it.getCelphone() == 1);
            CheckBoxGroupBinding binding2 = this$0.binding;
            if (binding2 != null) {
                binding2.optionFive.setChecked(it.getCelphone_two() == 1);
                CheckBoxGroupBinding binding3 = this$0.binding;
                if (binding3 != null) {
                    binding3.optionFour.setChecked(it.getCelphone_three() == 1);
                    CheckBoxGroupBinding binding4 = this$0.binding;
                    if (binding4 != null) {
                        binding4.optionSeven.setChecked(it.getPhone_cornet() == 1);
                        CheckBoxGroupBinding binding5 = this$0.binding;
                        if (binding5 != null) {
                            binding5.optionNine.setChecked(it.getPhone_cornet_two() == 1);
                            CheckBoxGroupBinding binding6 = this$0.binding;
                            if (binding6 != null) {
                                binding6.optionEight.setChecked(it.getPhone_cornet_three() == 1);
                                CheckBoxGroupBinding binding7 = this$0.binding;
                                if (binding7 != null) {
                                    binding7.optionTwo.setChecked(it.getLandline() == 1);
                                    CheckBoxGroupBinding binding8 = this$0.binding;
                                    if (binding8 != null) {
                                        binding8.optionSix.setChecked(it.getLandline_cornet() == 1);
                                        CheckBoxGroupBinding binding9 = this$0.binding;
                                        if (binding9 != null) {
                                            binding9.optionOne.setChecked(it.getEmail() == 1);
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
        // Throws UninitializedPropertyAccessException, so the throw null after it is never
        // reached.
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }
}
