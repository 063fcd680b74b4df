/*
 * Fills the contact form from the current user: the name read-only, the first phone and its short
 * number, a second and third phone each with a short number, and the landline with its short
 * number. The second and third rows share one included layout, so their labels are set here. The
 * save button in the title bar is an EditContactSaveClickListener given this activity, and
 * isInvalidPhone states the phone rule.
 */
package com.prirarix.whistle.module.myinfo.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.entity.UserBean;

import app.myinfo.callback.EditContactFocusRunnable;
import app.myinfo.callback.EditContactSaveClickListener;
import app.notice.util.CommonUtils;
import app.page.BasePresenter;
import app.ui.binding.ContactFormBinding;

/**
 * Edits the current user's phones, short numbers and landline. Saving goes through
 * EditContactSaveClickListener, which returns RESULT_OK once the server accepted the values.
 */
public class EditContactActivity extends SwipeBackActivity<Object, BasePresenter<Object>> {
    /**
     * Request code UserInfoEditActivity starts this screen with.
     */
    public static final int REQUEST_CODE = 1017;

    public ContactFormBinding binding;
    /**
     * Read once in onCreate; the form shows this snapshot of the user.
     */
    public UserBean userBean;

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        View saveButton = generateTextRightView(R.string.save);
        saveButton.setOnClickListener(new EditContactSaveClickListener(this));
        return saveButton;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ContactFormBinding.bind(LayoutInflater.from(this).inflate(R.layout.activity_edit_contact_screen, null));
        setContentView(binding.getRoot());
        setIphoneTitle(R.string.edit_contact_screen_title);

        // The current user is dereferenced right away, so this screen needs a logged-in user.
        userBean = application.getCurrentUser();
        binding.nameInput.setValue(userBean.getName());
        // The name is shown but cannot be edited.
        binding.nameInput.getEtValue().setEnabled(false);
        // A user without a first phone sees the "not bound" text, which the save listener sends
        // back as an empty phone.
        binding.companyInput.setValue(TextUtils.isEmpty(userBean.getCelphone())
                ? getResources().getString(R.string.mine_phone_un_bind) : userBean.getCelphone());
        binding.civCornet.setValue(userBean.getPhone_cornet());
        binding.layoutPhoneTwo.civPhone.setValue(userBean.getCelphone_two());
        binding.layoutPhoneTwo.civCornet.setValue(userBean.getPhone_cornet_two());
        binding.layoutPhoneThree.civPhone.setValue(userBean.getCelphone_three());
        binding.layoutPhoneThree.civCornet.setValue(userBean.getPhone_cornet_three());
        // Both rows come from the same included layout, so each row's labels are set here in code.
        binding.layoutPhoneTwo.civPhone.setName(getString(R.string.edit_contact_screen_phone_2));
        binding.layoutPhoneTwo.civCornet.setName(getString(R.string.cell_phone_2_short));
        binding.layoutPhoneThree.civPhone.setName(getString(R.string.edit_contact_screen_phone_3));
        binding.layoutPhoneThree.civCornet.setName(getString(R.string.cell_phone_3_short));
        binding.civLandline.setValue(userBean.getLandline());
        binding.civLandlineCornet.setValue(userBean.getLandline_cornet());

        // Focus goes to the title bar so that no input opens the keyboard on entry.
        binding.getRoot().post(new EditContactFocusRunnable(this));
    }

    /**
     * An empty phone is allowed; anything else must be an 11-digit mobile number.
     */
    public boolean isInvalidPhone(String phone) {
        // null returns false at once without calling isValidPhone, while "123" fails isValidPhone
        // and is reported as invalid.
        return phone != null && !CommonUtils.isValidPhone(phone);
    }
}
