/*
 * Shows a tip dialog about a weak password, with one action button. The companion method builds
 * the fragment, stores the message in its arguments and shows it. onViewCreated later reads that
 * message into the caption and attaches the action listener. Fragment arguments survive
 * recreation, so the message comes back with the fragment.
 */
package app.dialog.click

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.fragment.app.FragmentManager
import com.prirarix.whistle.R
import app.ui.binding.CardButtonBinding

class WeakPwdDialogFragment : DialogFragment() {

    var binding: CardButtonBinding? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // A transparent window background removes the default dialog frame, so only the
            // layout's own shapes show.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val rootView = inflater.inflate(R.layout.core_login_weak_password, container, false)
        binding = CardButtonBinding.bind(rootView)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return
        // This key must match the one written in showWeakPasswordTipsDialog. A null message leaves
        // the caption empty.
        val asString = arguments?.getString("tips_content")
        binding.captionText.text = asString
        binding.actionButton.setOnClickListener(AccountSecurityClickListener(this))
    }

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * Shown only while the screen is at least started; the message comes from the login reply.
         */
        @JvmStatic
        fun showWeakPasswordTipsDialog(fragmentManager: FragmentManager, lifecycle: Lifecycle, msg: String?) {
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                return
            }
            val dialog = WeakPwdDialogFragment()
            dialog.arguments = Bundle().apply { putString("tips_content", msg) }
            // The tag lets the fragment manager find this dialog again by name.
            dialog.show(fragmentManager, "weak_pwd_tips")
        }
    }
}
