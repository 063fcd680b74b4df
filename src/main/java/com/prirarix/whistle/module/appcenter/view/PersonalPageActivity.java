/*
 * Builds a UserBean that holds only the "s_id" extra as its user id. It stores the bean in the
 * intent as "user" before the parent's onCreate runs, so the extra is already there when the
 * parent's onCreate runs.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.os.Bundle;

import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.module.contact.view.UserDetailInfoActivity;

/**
 * Personal page of the user whose S code is passed as "s_id"; shown with the user detail page,
 * which loads that user by id.
 */
public class PersonalPageActivity extends UserDetailInfoActivity {
    public static final String IS_TEACHER = "is_teacher";
    public static final String IS_STUDENT_TEACHER = "is_student_teacher";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        UserBean user = new UserBean();
        user.setUser_id(getIntent().getStringExtra("s_id"));
        getIntent().putExtra("user", user);
        super.onCreate(savedInstanceState);
    }
}
