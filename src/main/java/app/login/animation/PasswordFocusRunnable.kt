/*
 * When run, moves focus to the login password field and opens the soft keyboard for it.
 */
package app.login.animation

import com.prirarix.whistle.common.utils.WhistleUtils
import com.prirarix.whistle.module.login.view.LoginActivity

class PasswordFocusRunnable(private val target: LoginActivity.Inputs) : Runnable {
    override fun run() {
        target.passwordInput?.requestFocus()
        WhistleUtils.showKeyboard(target.context, target.passwordInput)
    }
}
