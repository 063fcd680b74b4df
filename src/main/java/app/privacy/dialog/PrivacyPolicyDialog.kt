/*
 * Shows a privacy notice dialog: a title, a scrollable body whose numbered points are bold, and a
 * sentence holding two tappable document names. Each document name calls openDocument, which
 * builds a web address from the document type, a domain, the app language and the version name,
 * then hands it to the system as a view intent. onCreateView must run first, because it stores the
 * binding that onViewCreated fills in. The two buttons get listeners that are given this fragment.
 */
package app.privacy.dialog

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.ui.binding.ThreeTextDialogBinding
import com.prirarix.whistle.R
import com.prirarix.whistle.common.app.WhistleApplication
import com.prirarix.whistle.common.utils.WhistleUtils

class PrivacyPolicyDialog : DialogFragment() {
    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Set in onCreateView; onViewCreated reaches it through a safe call, so a null binding skips
     * all text and button setup.
     */
    var binding: ThreeTextDialogBinding? = null

    /**
     * Joins a base path chosen by isPrivacy, the domain and a query string, with no separator
     * between them. For example, isPrivacy false, no configured domain, language "en" and version
     * "2.1" give the agreements path, then "he", then "?platform=android&lang=en&version=2.1".
     */
    fun openDocument(isPrivacy: Boolean) {
        val url = "https://docs.portal.example/${if (isPrivacy) "privacy" else "agreements"}/"
        val app = WhistleApplication.instance
        // Falls back to the default domain when none is configured
        val configDomain = if (app.hasConfigDomain()) {
            // requireContext throws if the fragment is not attached, so this must only run while
            // the dialog is showing.
            WhistleUtils.getConfigDomain(requireContext())
        } else {
            "he"
        }
        val version = "?platform=android&lang=${app.language}&version=${WhistleUtils.getVersionName(context)}"
        val uri = Uri.parse("$url$configDomain$version")
        // If no installed app can handle the view intent, startActivity throws
        // ActivityNotFoundException, and nothing here catches it.
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the DialogFragment attaches the returned root view itself.
        val viewBinding = ThreeTextDialogBinding.inflate(inflater, container, false)
        binding = viewBinding
        return viewBinding.root
    }

    override fun onViewCreated(itemView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(itemView, savedInstanceState)
        val appName = getString(R.string.whistle_app_name)
        val contentThird = getString(R.string.launch_dialog_content_third)

        binding?.apply {
            thirdText.text = "隐私保护提示"
            firstText.text = SpannableStringBuilder()
                .append(
                    "为了更好地保护您的权益，我们依据最新的监管要求更新了" +
                            appName +
                            "的《隐私政策》，特向你说明如下：\n"
                )
                .append(
                    SpannableString(
                        "1、为保证APP稳定运行或提供服务，" +
                                appName +
                                "需要向您申请必要的手机权限，包括读取电话状态权限（用于设备识别以便完成安全风控）、存储权限（用于保存图片、下载附件、上传附件、头像设置等功能）以及隐私政策中所列举的其他使用具体功能时所需要申请的权限类型。" +
                                "您有权拒绝开启或提供，但这将导致你无法使用相关功能。\n" +
                                "2、未经您的授权，我们不会从第三方处获取或者向第三方共享或提供您的信息，我们尊重您的选择权，你可以访问、更正、删除你的个人信息。" +
                                contentThird
                    ).apply {
                        // The span is set on this inner string before it is appended. Only the two
                        // numbered points and contentThird turn bold, and the opening sentence
                        // stays regular.
                        setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                )
            // Lets the long body scroll inside the text view when the layout limits its height.
            firstText.movementMethod = ScrollingMovementMethod.getInstance()

            // super.updateDrawState keeps the link colour, and the next line then turns off the
            // underline. The span covers the whole bracketed title, so a tap anywhere on it opens
            // the agreements document.
            val serviceProtocol = SpannableString("《服务协议》").apply {
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        openDocument(false)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                    }
                }, 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            // This span works the same way as the one above, but it passes true and opens the
            // privacy document.
            val privacyProtocol = SpannableString("《隐私政策》").apply {
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        openDocument(true)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                    }
                }, 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            // Without LinkMovementMethod, taps never reach the ClickableSpan.onClick handlers, and
            // the two titles would show as plain coloured text.
            secondText.movementMethod = LinkMovementMethod.getInstance()
            secondText.text = SpannableStringBuilder("您可通过阅读完整版").append(serviceProtocol).append("和").append(privacyProtocol)
                .append("了解全部的条款内容")
            // Both listeners receive this fragment rather than the view, so they can act on the
            // dialog itself.
            leftButton.setOnClickListener(ConfirmPrivacyClickListener(this@PrivacyPolicyDialog))
            rightButton.setOnClickListener(RejectPrivacyClickListener(this@PrivacyPolicyDialog))
        }
    }
}
