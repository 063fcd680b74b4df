/*
 * Shows a one-screen guide as a dialog. The view is inflated from a fixed layout and bound in
 * onCreateView, and onViewCreated then wires the confirm button to a listener that receives this
 * fragment.
 */
package app.core.client.module.apps.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.prirarix.whistle.R
import app.core.client.binding.UserGuideBinding
import app.guide.dialog.GuideDismissListener

class MyAppGuideDialogFragment : DialogFragment() {
    var binding: UserGuideBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.popup_user_guide_my_app, container, false)
        binding = UserGuideBinding.bind(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding is set in onCreateView, which runs before this method, so in the normal
        // lifecycle it is present here.
        binding?.knowButton?.setOnClickListener(GuideDismissListener(this))
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
