/*
 * Shows a dialog whose caption comes from the application's cloud configuration, with a single
 * button that closes it. The binding lives from onCreateView to onDestroyView, and onViewCreated
 * reads it in between.
 */
package app.dialog.click

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.prirarix.whistle.R
import com.prirarix.whistle.common.app.WhistleApplication
import app.ui.binding.RelativeButtonBinding

class LoginPwdDialogFragment : DialogFragment() {
    var binding: RelativeButtonBinding? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.dialog_login_pwd, container, false)
        binding = RelativeButtonBinding.bind(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        binding.captionText.text = WhistleApplication.instance.cloudConfig.memo_ex
        // Lets a caption taller than the text view scroll inside it instead of being cut off.
        binding.captionText.movementMethod = ScrollingMovementMethod()
        binding.actionButton.setOnClickListener(DialogDismissClickListener(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding once the view is gone keeps the fragment from holding the destroyed
        // view tree.
        binding = null
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
