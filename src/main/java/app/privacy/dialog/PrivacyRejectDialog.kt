/*
 * Shows a follow-up dialog with a fixed prompt and two buttons. onCreateView inflates and stores
 * the binding, and onViewCreated then sets the text. The negative button gets
 * KillProcessClickListener and the positive button gets PrivacyTipsClickListener, and each is
 * given this fragment.
 */
package app.privacy.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.ui.binding.DialogButtonsBinding

class PrivacyRejectDialog : DialogFragment() {
    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Stays null until onCreateView runs; if it is still null, the setup in onViewCreated does
     * nothing.
     */
    var binding: DialogButtonsBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val viewBinding = DialogButtonsBinding.inflate(inflater, container, false)
        binding = viewBinding
        return viewBinding.root
    }

    override fun onViewCreated(itemView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(itemView, savedInstanceState)

        binding?.apply {
            messageText.text = "温馨提示"
            negativeButton.setOnClickListener(KillProcessClickListener(this@PrivacyRejectDialog))
            positiveButton.setOnClickListener(PrivacyTipsClickListener(this@PrivacyRejectDialog))
        }
    }
}
