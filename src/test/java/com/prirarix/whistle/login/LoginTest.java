/*
 * Robolectric tests of the login screen against the server stub: a successful login and its
 * session, refusals and the submit button's enabled state, the image code after repeated failures,
 * the weak-password warning, the tips memo, the language switch, the forgot-password page and
 * keyboard detection. loginScreen reaches LoginActivity by tapping a school on the school picker.
 * submit fills both fields, ticks the agreement, clicks and settles, so the server's answer has
 * already been handled when it returns.
 */
package com.prirarix.whistle.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;

import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.module.browser.web.InnerBrowser;
import com.prirarix.whistle.module.login.view.LoginActivity;
import com.prirarix.whistle.module.mainpage.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen: password login, its errors, the image code, weak passwords, tips, language, reset. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    public static LoginActivity loginScreen(String school) throws Exception {
        // In these tests the login screen is always reached through the school picker, which
        // decides which school's server settings apply.
        com.fenvolix.school.activity.SelectSchoolActivity select = AppRun.launch(com.fenvolix.school.activity.SelectSchoolActivity.class);
        AppRun.click(select, school);
        return (LoginActivity) AppRun.next(select);
    }

    public static void submit(LoginActivity login, String account, String password) {
        login.binding.accountInput.setText(account);
        login.binding.passwordEdit.setText(password);
        // Without the ticked agreement the submit button stays disabled, as the wrong-password
        // test shows.
        login.binding.agreeCheckBox.setChecked(true);
        login.binding.submitButton.performClick();
        AppRun.settle();
    }

    @Test
    public void passwordLoginOpensTheMainScreenAndKeepsTheSession() throws Exception {
        // Collects the query string of every request made from here on.
        java.util.List<String> queries = AppRun.recordQueries();
        Activity main = AppRun.login();
        assertEquals(MainActivity.class, main.getClass());
        WhistleApplication app = (WhistleApplication) main.getApplication();
        assertEquals("20260001", app.getCurrentUser().getStudent_number());
        assertFalse(app.getCurrentUser().getVerify().isEmpty());
        // The user's verify token must be the key of a live session on the server.
        assertTrue(AppRun.server.sessions.containsKey(app.getCurrentUser().getVerify()));
        // the password goes in the request's body, not in an address that logs keep
        assertTrue(queries.toString(), queries.stream().anyMatch(query -> query.contains("a=userLogin")));
        // Passes only if no recorded query string contains the password parameter.
        assertFalse(queries.toString(), queries.stream().anyMatch(query -> query.contains("password=")));
    }

    // the server's answer to a wrong password, and the check of empty fields
    @Test
    public void wrongPasswordIsRefusedAndEmptyFieldsKeepLoginOff() throws Exception {
        LoginActivity login = loginScreen("北山师范学院");
        submit(login, "bs001", "nope");
        // No activity is started after a refusal.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(login.getString(com.prirarix.whistle.R.string.account_and_pwd_error), AppRun.lastToast());
        // Clearing the password disables submit. Restoring it while the agreement is unticked
        // keeps submit disabled.
        login.binding.passwordEdit.setText("");
        assertFalse(login.binding.submitButton.isEnabled());
        login.binding.passwordEdit.setText("Teach2026");
        login.binding.agreeCheckBox.setChecked(false);
        assertFalse(login.binding.submitButton.isEnabled());
    }

    @Test
    public void afterThreeFailuresTheImageCodeFromTheServerLetsTheUserIn() throws Exception {
        LoginActivity login = loginScreen("北山师范学院");
        // Three wrong passwords in a row make the screen ask for an image code.
        for (int i = 0; i < 3; i++) {
            submit(login, "bs001", "wrong" + i);
        }
        AlertDialog dialog = (AlertDialog) login.inputs.dialog;
        assertTrue(dialog.isShowing());
        assertNotNull(((ImageView) dialog.findViewById(com.prirarix.whistle.R.id.image_code_picture)).getDrawable());
        // Dismissing the dialog does not end the check: the next submit, with the right password,
        // raises the dialog again, so it is read from inputs afresh.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRun.settle();
        submit(login, "bs001", "Teach2026");
        dialog = (AlertDialog) login.inputs.dialog;
        // Types the code the server stub issued for this account.
        login.inputs.inputEdit.setText(AppRun.server.imageCodes.get("bs001"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.settle();
        assertEquals(MainActivity.class, AppRun.next(login).getClass());
    }

    @Test
    public void weakPasswordShowsTheWarningInsteadOfLoggingIn() throws Exception {
        LoginActivity login = loginScreen("滨江大学");
        submit(login, "t2001", "123456");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(AppRun.shows(login, "您的密码过于简单"));
    }

    @Test
    public void passwordTipsShowTheSchoolsMemo() throws Exception {
        LoginActivity login = loginScreen("滨江大学");
        AppRun.click(login, "密码提示");
        assertTrue(AppRun.shows(login, "初始密码为身份证号后六位"));
    }

    @Test
    public void choosingEnglishShowsTheLoginPageInEnglish() throws Exception {
        LoginActivity login = loginScreen("滨江大学");
        AppRun.click(login, "English");
        // The language choice shows on a login activity built after the click, so a new one is
        // built to check it.
        LoginActivity again = (LoginActivity) org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppRun.settle();
        // The language setting is 2 after choosing English.
        assertEquals(2, app.util2.LanguageManager.getInstance(again).getLanguageSetting());
        assertEquals("Login", again.binding.submitButton.getText().toString());
        assertTrue(AppRun.shows(again, "Remember password"));
        // and back to Chinese
        again.findViewById(R.id.language_chinese).performClick();
        LoginActivity chinese = (LoginActivity) org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppRun.settle();
        assertTrue(AppRun.shows(chinese, "记住密码"));
    }

    @Test
    public void forgotPasswordOpensTheRetrievePasswordPage() throws Exception {
        LoginActivity login = loginScreen("滨江大学");
        AppRun.click(login, "忘记密码");
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(InnerBrowser.class.getName(), intent.getComponent().getClassName());
        assertTrue(String.valueOf(intent.getExtras()).contains("/h5/password/retrieve"));
    }

    // the keyboard counts as up when over 100dp of the page lies below the visible frame;
    // with it up the margins around the hint text above the fields close up
    @Test
    public void theHintTextShrinksWhileTheKeyboardShows() throws Exception {
        LoginActivity login = loginScreen("滨江大学");
        android.view.View root = login.binding.rootLayout;
        android.graphics.Rect frame = new android.graphics.Rect();
        root.getWindowVisibleDisplayFrame(frame);
        // Screen density truncated to an int serves as pixels per dp for the layouts and the
        // margins expected below.
        int dp = (int) root.getResources().getDisplayMetrics().density;
        // Puts the layout 90dp below the visible frame, under the 100dp threshold, so the keyboard
        // counts as hidden.
        root.layout(root.getLeft(), root.getTop(), root.getRight(), frame.bottom + 90 * dp);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertFalse(login.keyboardShown);
        // At 200dp below the frame the threshold is passed.
        root.layout(root.getLeft(), root.getTop(), root.getRight(), frame.bottom + 200 * dp);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(login.keyboardShown);
        // the animation the change started, at its end
        android.animation.ValueAnimator end = android.animation.ValueAnimator.ofFloat(0f, 1f);
        end.setCurrentFraction(1f);
        new app.login.animation.LoginAnimationListener(login, true).onAnimationUpdate(end);
        android.widget.RelativeLayout.LayoutParams margins = (android.widget.RelativeLayout.LayoutParams) login.binding.hintText.getLayoutParams();
        // Both margins around the hint text end at 8dp.
        assertEquals(8 * dp, margins.topMargin);
        assertEquals(8 * dp, margins.bottomMargin);
        // With nothing below the frame, the keyboard counts as hidden again.
        root.layout(root.getLeft(), root.getTop(), root.getRight(), frame.bottom);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertFalse(login.keyboardShown);
    }
}
